// Stand-in for OkGo's com.lzy.okgo.model.Progress (see com.lzy.okgo.OkGo): the share of bytes moved.
package com.lzy.okgo.model;

public class Progress {
    /** Bytes moved so far over the total, from 0 to 1 (0 while the total is unknown). */
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
