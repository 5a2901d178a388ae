/*
 * Declares one integer identifier constant named view_tree_lifecycle_owner.
 */
package androidx.lifecycle.v;

public final class a_2 {
    public static final int view_tree_lifecycle_owner = 2131165426;
}
