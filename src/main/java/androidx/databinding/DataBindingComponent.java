// Written by hand in place of the data-binding compiler's output: the app declares no binding
// adapters, so the component the compiler would generate is empty.
package androidx.databinding;

/**
 * Has no members; getDataBinder receives it but never reads it.
 */
public interface DataBindingComponent {
}
