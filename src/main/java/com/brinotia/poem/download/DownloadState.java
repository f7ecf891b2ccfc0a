/*
 * Download states, stored as integer codes in the task table.
 */
package com.brinotia.poem.download;

public enum DownloadState {
    STARTED(1), FINISHED(2);

    private final int code;

    DownloadState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Maps a stored code back to its state; an unknown code, such as 0 in a new row, gives null.
     */
    public static DownloadState valueOf(int code) {
        for (DownloadState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return null;
    }
}
