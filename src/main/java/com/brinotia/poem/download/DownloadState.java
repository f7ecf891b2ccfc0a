package com.brinotia.poem.download;

public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int code;

    DownloadState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DownloadState valueOf(int code) {
        for (DownloadState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return null;
    }
}
