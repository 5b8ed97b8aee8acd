package peltaren.android.common.security.padding;

/**
 * 패딩 인터페이스
 * 
 */
public abstract interface Padding {

	/**
	 * 원본에 패딩처리
	 *
	 * @param source    원본
	 * @param blockSize 블럭 사이즈
	 *
	 * @return 패딩처리된 원본
	 */
	public byte[] addPadding(byte[] source, int blockSize);

	/**
	 * Return a message with its padding removed.
	 *
	 * @param source    원본
	 * @param blockSize 블럭 사이즈
	 *
	 * @return 패딩제거된 원본
	 */
	public byte[] removePadding(byte[] source, int blockSize);
}
