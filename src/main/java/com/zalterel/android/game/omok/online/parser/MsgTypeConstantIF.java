package com.zalterel.android.game.omok.online.parser;

/**
 * Shared by composer and parser through implementation. The int codes fill the 2-byte type field
 * of the socket frame, and the STR codes serve the HTTP JSON path.
 */
public interface MsgTypeConstantIF {
	/**
	 * CONNECTION never goes on the wire; it only keys the pending start request. Like every
	 * message type, it must differ from the others because DataManager uses these values as map
	 * keys.
	 */
	public int CONNECTION = 153;
	
	/**
	 * Result codes are read from bytes 2-3 of a frame. Only ERROR_NONE lets the payload be parsed;
	 * any other value is routed to ErrorHandler.
	 */
	public int ERROR_NONE = 0;
	public int ERROR_SYSTEM = 9;
	public int ERROR_ROOM_EMPTY = 1;
	public int ERROR_ROOM_MAKE_FAIL = 2; 
	public int ERROR_ROOM_SEARCH_FAIL = 3;
	public int ERROR_ID_EXIST = 4;
	public int ERROR_ID_WRONG = 5;
	
	public int SESSION_STATE_IDLE = 1;
	public int SESSION_STATE_PLAYING_MAKER = 2;
	public int SESSION_STATE_PLAYING_JOINER = 3;

    /**
     * 로그인  요청(Request) <br>
     */
    public int LOG_IN = 0;

    /**
     * 방만들기 요청(Request)<br>
     */
    public int ROOM_MAKE = 1;

    /**
     * 방나가기 요청 (Request)<br>
     */
    public int ROOM_OUT = 2;

    /**
     * Room 입장 요청(Request)<br>
     */
    public int ROOM_JOIN = 3;

    /**
     * 사용자간 Private 방 검색 요청(Request)<br>
     */
    public int PRIVATE_ROOM_SEARCH = 4;

    /**
     * 로그아웃 요청 (Request)<br>
     */
    public int LOG_OUT = 7;

    /** 다른 사용자 정보 */
    public int GAME_START_OTHER_INFO = 8;

    /** 실제 게임 데이터 */
    public int GAME_DATA = 9;

    /** 항복한다. */
    public int GAME_GIVE_UP = 10;

    /** 접속을 끊는다. */
    public int GAME_DISCONNECT = 11;

    /** 승리를 선언한다. */
    public int GAME_WIN = 12;

    /** 비겼다 선언 */
    public int GAME_DRAW = 13;

    /** 무르겠다 */
    public int GAME_UNDO = 14;

    /** 서버의 방 정보 */
    public int SERVER_ROOM_INFO = 6;

    /** 공개 방 검색 */
    public int PUBLIC_ROOM_SEARCH = 68;

    /** 내 자신이 만든 방 */
    public int SEARCH_ROOM_MAKE = 145;

    /** 게임하는 중에 종료 */
    public int GAME_LOSE_CLOSE = 170;

    /** 접속 끊김 확인 */
    public int GAME_DISCONNECT_CHECK = 187;

    /** 게임중 종료 */
    public int GAME_WIN_CLOSE = 204;

    public static String POINT_UNIT = "알";

    //================================================================================

    /**
     * 로그인 요청(Request) <br>
     * code = "01" <br>
     */
    public String LOG_IN_STR = "01";

    /**
     * 방만들기 요청(Request)<br>
     * code = "02" <br>
     */
    public String ROOM_MAKE_STR = "02";

    /**
     * 방나가기 요청(Request)<br>
     * code = "03" <br>
     */
    public String ROOM_OUT_STR = "03";

    /**
     * Room 입장 요청(Request)<br>
     * code = "04" <br>
     */
    public String ROOM_JOIN_STR = "04";

    /**
     * 로그아웃 요청(Request)<br>
     * code = "08" <br>
     */
    public String LOG_OUT_STR = "08";

    /**
     * 사용자 간 서로의 정보를 받아 게임정보 창에 보여줌<br>
     * code = "09" <br>
     */
    public String GAME_START_OTHER_INFO_STR = "09";

    /**
     * 서버에게 게임중 놓은 데이터 전송을 요청함. <br>
     * code = "10" <br>
     */
    public String GAME_DATA_STR = "10";

    /**
     * 찾고자하는 사용자의 아이디를 보내면, 서버에서 찾고자하는 사용자의 Room에 대한 정보를 보내줌<br>
     * code = "05" <br>
     */
    public String ROOM_SEARCH_STR = "05";
}
