package net.galsazo.formulaengine.optimization;

import com.googlecode.genericdao.search.Filter;

import java.util.Collection;

/** Mutable interface to declare hierarchy of filters over the model input records.
 */
public interface ModelFilterTreesContextReadWrite extends ModelFilterTreesContextReadOnly {
	/**
	 * Narrows the read-only lookup to a mutable tree, so an existing tree can get new nodes or be
	 * dropped. This is the way to extend a tree, because addTree rejects a name that is already in
	 * use.
	 */
	@Override
	MutableFilterTree tree(String treeName);

	/** Add new hierarchy of model records filtering subsets.
	 *
	 * If there is already an existing tree of the same name then this function will fail with an exception.
	 * Either drop the previous tree prior to calling this function or use {@link #tree(String)} to get the same tree and add new nodes to it.
	 *
	 * @param treeName must be unique across all trees in the model
	 */
	MutableFilterTree addTree(String treeName, NodeSpec rootNode);


	/** Specifies filter predicate to subset the input records of the model.
	 * The node filter is automatically AND-ed with the filter predicate from the parent node.
	 */
	public static final class NodeSpec {
		/**
		 * Identifies this node within its hierarchy; label holds the text shown for it.
		 */
		public String               name;
		public String               label;
		/**
		 * Covers only this node's own condition. The parent's predicate is AND-ed on top, so a
		 * child can never select records outside its parent's subset.
		 */
		public Filter               filter;
		/**
		 * Child specs nest recursively, so the single root NodeSpec given to addTree describes the
		 * whole hierarchy in one call.
		 */
		public Collection<NodeSpec> children;
	}


	/**
	 * Handle returned by both tree(String) and addTree. It adds removal to the read-only
	 * FilterTree view.
	 */
	public interface MutableFilterTree extends FilterTree {
		/**
		 * Removes the whole tree, which frees its name for a later addTree call.
		 */
		void drop();
	}
}
