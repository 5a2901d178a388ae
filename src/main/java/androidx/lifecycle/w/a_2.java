/*
 * Declares one integer identifier constant named view_tree_view_model_store_owner.
 */
package androidx.lifecycle.w;

public final class a_2 {
    public static final int view_tree_view_model_store_owner = 2131165428;
}
