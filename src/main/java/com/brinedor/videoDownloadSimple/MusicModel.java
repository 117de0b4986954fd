package com.brinedor.videoDownloadSimple;

/**
 * One song or torrent: a search result, a download in progress or a finished file. Text fields
 * are never null, so callers may compare them with equals("").
 */
public class MusicModel {
    public enum MusicDownloadStatus {DOWNLOADING, SUSPEND, SUCCESS, FAILURE}

    private String title = "";
    private String singer = "";
    private String mid = "";
    private String downloadUrl = "";
    private String iconUrl = "";
    private String musicMimeType = "";
    private String nativeFileUrl = "";
    private boolean btDownload = false;
    private boolean needRedirect = false;
    private MusicDownloadStatus status = null;
    public long downloadId = -1;

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = text(title); }
    public String getSinger() { return singer; }
    public void setSinger(String singer) { this.singer = text(singer); }
    public String getMid() { return mid; }
    public void setMid(String mid) { this.mid = text(mid); }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = text(downloadUrl); }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = text(iconUrl); }
    public String getMusicMimeType() { return musicMimeType; }
    public void setMusicMimeType(String musicMimeType) { this.musicMimeType = text(musicMimeType); }
    public String getNativeFileUrl() { return nativeFileUrl; }
    public void setNativeFileUrl(String nativeFileUrl) { this.nativeFileUrl = text(nativeFileUrl); }
    public boolean isBTDownload() { return btDownload; }
    public void setBTDownload(boolean btDownload) { this.btDownload = btDownload; }
    public boolean isNeedRedirect() { return needRedirect; }
    public void setNeedRedirect(boolean needRedirect) { this.needRedirect = needRedirect; }
    public MusicDownloadStatus getStatus() { return status; }
    public void setStatus(MusicDownloadStatus status) { this.status = status; }

    /**
     * The same download URL is the same download; models without one (files found in a BT
     * folder) are the same when they name the same local file.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MusicModel)) {
            return false;
        }
        MusicModel other = (MusicModel) o;
        if (downloadUrl.length() > 0 || other.downloadUrl.length() > 0) {
            return downloadUrl.equals(other.downloadUrl);
        }
        return nativeFileUrl.equals(other.nativeFileUrl);
    }

    @Override
    public int hashCode() {
        return downloadUrl.length() > 0 ? downloadUrl.hashCode() : nativeFileUrl.hashCode();
    }
}
