package com.prirolor.module.m.opi;

/**
 * Result codes run 1000 to 1006 without gaps, and 1099 is a catch-all.
 */
public interface OpiListener {
    public static final int CALLBACK_SUCCESS = 1000; // 성공
    public static final int CALLBACK_AUTHFAIL = 1001; // 인증실패
    public static final int CALLBACK_SYNCFAIL = 1002; // 동기화실패
    public static final int CALLBACK_SESSIONEXPIRED = 1003; // 세션 만료
    public static final int CALLBACK_INIFAIL = 1004;
    public static final int CALLBACK_NOLIST = 1005; // 조회 데이터 없음
    public static final int CALLBACK_SERVICE = 1006; // 일시적 업체 서비스 중단
    public static final int CALLBACK_UNKNOWN = 1099; // 기타 오류

    /**
     * Receives one of the CALLBACK_ codes above; only 1000 means success.
     */
    public void onOpiResult(int resultCode);
}
