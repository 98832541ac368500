package androidx.databinding;

/**
 * Component handed to the binding classes. Every binding adapter of the app is static, so it
 * carries no instance adapter.
 */
public interface DataBindingComponent {
}
