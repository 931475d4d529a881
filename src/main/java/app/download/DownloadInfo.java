/*
 * Holds one package's download progress (status code, percent, total length, speed and error
 * code), with a getter and setter for each field.
 */
package app.download;

public class DownloadInfo {

    private String pkgName;

    private int status;

    private float percent;

    private long totalLength;

    private long speed;

    private int errorCode;

    public DownloadInfo() {
    }

    public DownloadInfo(String pkgName, int status, float percent, long totalLength, long speed,
                        int errorCode) {
        super();
        this.pkgName = pkgName;
        this.status = status;
        this.percent = percent;
        this.totalLength = totalLength;
        this.speed = speed;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public float getPercent() {
        return percent;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Equality compares toString output only, so two instances with the same field values match,
     * e.g. both printing pkgName='a', status=2. Any object whose toString yields the same text
     * also counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && toString().equals(o.toString());
    }

    /**
     * Matches equals because both use toString. Changing a field changes the hash, so an instance
     * must not be mutated while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * This text is the identity used by equals and hashCode, so adding a field here changes
     * equality too.
     */
    @Override
    public String toString() {
        return "DownloadInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", status=" + status +
                ", percent=" + percent +
                ", totalLength=" + totalLength +
                ", speed=" + speed +
                ", errorCode=" + errorCode +
                '}';
    }
}
