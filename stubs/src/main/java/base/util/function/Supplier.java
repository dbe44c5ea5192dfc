// Stand-in for base.util.function.Supplier: a non-generic supplier of one value.
package base.util.function;

public interface Supplier {
    Object get();
}
