/*
 * Stand-in for androidx.viewbinding.ViewBinding, which is served only outside Maven Central: the
 * interface that the view-binding classes implement.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
