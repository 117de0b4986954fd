package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;

/** Told when the edit button of a finished download's row is tapped. */
public interface EditListener {
    void onEdit(MusicModel model, int position);
}
