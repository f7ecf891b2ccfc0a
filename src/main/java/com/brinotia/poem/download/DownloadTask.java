/*
 * Database row for a download, keyed by its id column, that stores the state as an int code and
 * converts it through DownloadState.
 */
package com.brinotia.poem.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** 一个下载任务，存于 xUtils 的数据库 */
@Table(name = "download")
public class DownloadTask {
    /**
     * Id column; saveOrUpdate uses it to tell a new row from an existing one.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "label")
    private String label;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "stateCode")
    private int stateCode;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    /**
     * Null when stateCode holds no known code, e.g. 0 before setState is called.
     */
    public DownloadState getState() {
        return DownloadState.valueOf(stateCode);
    }

    /**
     * The state must be non-null, since its code is read directly.
     */
    public void setState(DownloadState state) {
        this.stateCode = state.getCode();
    }
}
