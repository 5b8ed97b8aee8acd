package peltaren.android.gallerylocklite.act;

import android.os.Handler;

import peltaren.android.gallerylocklite.act.handler.AuthMainActHandler;

/**
 * 아이콘을 숨긴 상태의 진입 (비밀 다이얼 번호): 인증 화면과 같다.
 */
public class AuthMainAct extends AuthAct {

	@Override
	protected Handler createAuthHandler(int passwdDigit) {
		// Only the handler differs; layout and input all come from AuthAct.
		return new AuthMainActHandler(this, passwdDigit);
	}
}
