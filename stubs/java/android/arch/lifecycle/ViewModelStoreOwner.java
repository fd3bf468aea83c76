/* Stand-in for android.arch.lifecycle 1.1.1 (viewmodel/livedata), not served: the members support 28.0.0 calls. */
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
