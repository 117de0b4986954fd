/*
 * Interface for receiving a BT search's result model, a flag for whether the file already exists,
 * and a success flag.
 */
package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;

public interface BtSearchListener {
    void onBtSearchResult(MusicModel resultModel, boolean fileAlreadyExists, boolean successful);
}
