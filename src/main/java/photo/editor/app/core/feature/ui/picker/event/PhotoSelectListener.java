package photo.editor.app.core.feature.ui.picker.event;

import android.content.Context;
import android.widget.Toast;

import com.fenvetia.android.picstitchcollage.R;

/**
 * Asked by the picker's adapter before a photo is picked. The defaults allow up to maxCount photos.
 */
public interface PhotoSelectListener {

  default boolean onPhotoSelect(Context context, int selectedCount, int maxCount) {
    if (selectedCount < maxCount) {
      return true;
    }
    Toast.makeText(context, context.getString(R.string.picker_over_max, maxCount), Toast.LENGTH_SHORT).show();
    return false;
  }
}
