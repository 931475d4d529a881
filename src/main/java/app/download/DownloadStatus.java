/*
 * Names the numeric download states and maps raw values back to them through fromValue.
 */
package app.download;

public enum DownloadStatus {

    /**
     * 还未初始化完
     **/
    UNINITIALIZED(-1),

    /**
     * 开始下载
     **/
    STARTED(0),

    /**
     * 准备下载
     **/
    PREPARE(1),
    /**
     * 暂停下载
     **/
    PAUSED(2),

    /**
     * 下载完成
     **/
    FINISHED(3),

    /**
     * 正在安装
     **/
    INSTALLING(4),

    /**
     * 已安装
     **/
    INSTALLED(5),

    /**
     * 下载失败
     **/
    FAILED(8),

    UPDATE(11),

    /**
     * 预留
     **/
    RESERVED(12);

    /**
     * Raw state number; values 6, 7, 9 and 10 have no constant.
     */
    private int value;

    private DownloadStatus(int value) {
        this.value = value;
    }

    /**
     * 获取对应值
     *
     * @return 对应值
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Looks values up case by case rather than through values(). Any number without a constant,
     * such as 6 or 99, falls back to UNINITIALIZED, the same result as -1, so adding a constant
     * needs a matching case here.
     */
    public static DownloadStatus fromValue(int value) {
        switch (value) {
            case -1:
                return UNINITIALIZED;
            case 0:
                return STARTED;
            case 1:
                return PREPARE;
            case 2:
                return PAUSED;
            case 3:
                return FINISHED;
            case 4:
                return INSTALLING;
            case 5:
                return INSTALLED;
            case 8:
                return FAILED;
            case 11:
                return UPDATE;
            case 12:
                return RESERVED;
            default:
                return UNINITIALIZED;
        }
    }

}
