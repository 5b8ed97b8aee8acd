package app.util2;

import java.util.ArrayList;

public class ListFactory {

    /**
     * empty ArrayList 생성
     * @return ArrayList<E>
     * @param <E> 리스트 항목 타입
     */
    public static <E> ArrayList<E> newArrayList() {
        // Returns a new empty list on every call; the caller's context fixes E.
        return new ArrayList<>();
    }
}
