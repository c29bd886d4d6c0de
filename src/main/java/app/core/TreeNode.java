/*
 * Contract for a tree container holding TreeItem values, with a root, a membership test,
 * insertion, removal and clearing under a parent.
 */
package app.core;

public interface TreeNode {

    void onRequestSuccess(TreeItem request);

    boolean contains(TreeItem nodeToFind);

    TreeNode getRoot();

    boolean insert(TreeItem value);

    boolean remove(TreeItem nodeToRemove);

    void onRequestFailed(TreeItem request);

    boolean isEmpty();

}
