package net.galsazo.logic.idea.configuratorbuilder.ui;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;

import javax.swing.JComponent;

import net.galsazo.logic.core.metadata.MetadataCache;
import net.galsazo.logic.idea.configuratorbuilder.domain.Configuration;
import net.galsazo.logic.idea.configuratorbuilder.domain.Node;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Dialog to edit lookup filters in attributes and displayIf conditions. */
public class LookupFilterDialog extends DialogWrapper {

	/**
	 * Created with the dialog; disposed from dispose() once the wrapper is disposed.
	 */
	private final LookupFilterEditor editor = new LookupFilterEditor();

	/**
	 * @param title           the dialog's title
	 * @param attributeLookup the attribute lookup to edit
	 * @param configuration   current configuration
	 * @param metadataCache   current metadata
	 * @param relatedNode     the related UI node. Can be null.
	 */
	public LookupFilterDialog(
			@NotNull String title,
			@NotNull AttributeLookup attributeLookup,
			@NotNull Configuration configuration,
			@NotNull MetadataCache metadataCache,
			@Nullable Node relatedNode) {
		this(title, attributeLookup, null, relatedNode, configuration, metadataCache);
	}

	/**
	 * @param title                            the dialog's title
	 * @param displayIfConditionForSelectedNode the condition to edit
	 * @param configuration                    current configuration
	 * @param metadataCache                    current metadata
	 * @param relatedNode                      the related UI node. Can be null.
	 */
	public LookupFilterDialog(
			@NotNull String title,
			Condition displayIfConditionForSelectedNode,
			@NotNull Configuration configuration,
			@NotNull MetadataCache metadataCache,
			@Nullable Node relatedNode) {
		// The displayIf constructor is the one that passes a null lookup, so the private
		// constructor edits the condition.
		this(title, null, displayIfConditionForSelectedNode, relatedNode, configuration, metadataCache);
	}

	private LookupFilterDialog(
			String title,
			AttributeLookup attributeLookup,
			Condition displayIfConditionForSelectedNode,
			Node relatedNode,
			Configuration configuration,
			MetadataCache metadataCache) {
		// Modal dialog, so the caller reads getCondition() only after it closes.
		super(true);

		// A non-null attribute lookup selects lookup mode; otherwise the displayIf condition is
		// edited, even when it is null.
		if (attributeLookup != null) {
			editor.initializeFromAttributeLookup(attributeLookup, relatedNode, configuration, metadataCache);
		} else {
			editor.initializeFromDisplayIfCondition(displayIfConditionForSelectedNode, relatedNode, configuration, metadataCache);
		}

		// The editor must be initialized before init(), since init() calls createCenterPanel() and
		// takes the editor's component.
		init();
		setTitle(title);
	}

	public Condition getCondition() {
		return editor.getCondition();
	}

	@Override
	protected void dispose() {
		super.dispose();
		Disposer.dispose(editor);
	}

	@Override
	@Nullable
	protected ValidationInfo doValidate() {
		// Null from the editor means the input is valid and OK stays enabled.
		return editor.validate();
	}

	@Nullable
	@Override
	protected JComponent createCenterPanel() {
		return editor.getComponent();
	}
}
