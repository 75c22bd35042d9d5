package androidx.databinding;

/**
 * The app-level data-binding component (what the data-binding compiler generates for the app module).
 * Every binding adapter of the app is static, so it has no adapter getters.
 */
public interface DataBindingComponent {
}
