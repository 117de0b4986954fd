/*
 * Lets a list fill an item view of type T from an element of type E, given the stored mp3 path.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface ItemBinder<T extends View, E> {
    /**
     * Binds data to an item view.
     */
    void bind(@NonNull Context context, @Nullable String storageMp3Path, @Nullable T listItemView, @Nullable E element);
}
