/*
 * Table listing objects of one type in a module, where column 1 links to each object's file. init
 * supplies the type, module and module path, and installs a mouse listener. Hovering or clicking
 * column 1 resolves the row's ObjectHolder to a file, caches the computed path on the holder, and
 * opens the file in the module's project. Row selection, cell selection and focus are turned off.
 */
package net.galsazo.logic.idea.ui.controls;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Dimension;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.table.TableColumn;

import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.LogicSerializerIdea;
import net.galsazo.logic.idea.forms.listeners.NavigatableMouseAdapter;
import net.galsazo.logic.idea.ui.model.NodeTableModel;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.pckg.BusinessKey;
import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;

public class ObjectsTable extends JBTableNavigatable {
	/**
	 * Only this column is navigable, and it gets a wider minimum width.
	 */
	private static final int HYPERLINK_COLUMN = 1;

	private TypeDescriptor objectType;
	private Module module;
	private Path modulePath;

	public ObjectsTable() {
		super();

		setRowHeight(16);
		setRowSelectionAllowed(false);
		setCellSelectionEnabled(false);
		setFocusable(false);
	}

	public void init(TypeDescriptor objectType, Module module, Path modulePath) {
		this.objectType = objectType;
		this.module = module;
		this.modulePath = modulePath;

		// One listener instance serves both hover tracking and clicks, so it is registered for
		// both.
		MyMouseListener mouseListener = new MyMouseListener();
		addMouseMotionListener(mouseListener);
		addMouseListener(mouseListener);
	}

	/**
	 * The loop bound skips the last column, which keeps its default sizing. Preferred height is
	 * row count times row height; for example, 12 rows at 16 pixels give 192.
	 */
	public void setWidths() {
		for (int i = 0; i < this.getColumnModel().getColumnCount() - 1; i++) {
			TableColumn selectionColumn = this.getColumnModel().getColumn(i);
			if (i == 0) {
				selectionColumn.setMaxWidth(25);
				selectionColumn.setPreferredWidth(25);
				selectionColumn.setWidth(25);
				selectionColumn.setMinWidth(25);
			} else if (i == HYPERLINK_COLUMN) {
				selectionColumn.setMinWidth(150);
			} else {
				selectionColumn.setMaxWidth(140);
				selectionColumn.setPreferredWidth(90);
			}
		}

		this.setPreferredSize(new Dimension(this.getWidth(), this.getRowCount() * this.getRowHeight()));
	}

	class MyMouseListener extends NavigatableMouseAdapter {
		public boolean isNavigatableAt(int row, int col) {
			// This also runs on hover, so findFile and its path caching happen as soon as the
			// mouse passes over a column 1 cell.
			return row >= 0 && col == HYPERLINK_COLUMN && findFile(row) != null;
		}

		public void navigate(int row, int col) {
			VirtualFile file = findFile(row);
			if (file != null)
				LogicManagerUtil.openFile(module.getProject(), file);
		}

		private VirtualFile findFile(int row) {
			Path dir;
			// The model must be a NodeTableModel whose row values are ObjectHolders.
			ObjectHolder objectHolder = (ObjectHolder) ((NodeTableModel) getModel()).getRowValue(row);
			dir = objectHolder.getDirPath();

			VirtualFile file;
			// A stored path is reused as-is, so the computation runs at most once per holder.
			if (dir == null) {
				if (objectHolder instanceof AbstractFormula) {
					// Formulas are first looked up under a path built from their business key. If
					// no file is found there, the unique name is used instead, and that fallback
					// path is cached even when nothing exists at it.
					dir = LogicSerializer.getNewPath(modulePath,
							objectType.businessKey(objectHolder.toNode()).toString(), (AbstractFormula) objectHolder);
					file = VfsUtil.findFile(dir, true);
					if (file == null) {
						dir = LogicSerializer.getNewPath(modulePath, ((AbstractFormula) objectHolder).getUniqueName(),
								(AbstractFormula) objectHolder);
					}
					objectHolder.setDirPath(dir);
				} else {
					// Other objects resolve to the module path, then the type name folder, then
					// the business key file name plus ".json".
					dir = Paths.get(modulePath.toString(), objectType.getName());
					BusinessKey businessKey = objectType.businessKey(objectHolder.toNode());
					dir = dir.resolve(businessKey.toFileName() + ".json");
					objectHolder.setDirPath(dir);
				}
			}

			file = VfsUtil.findFile(dir, true);

			// Descriptors are compared by identity. For these two types, the found file is
			// replaced by what LogicSerializerIdea.getLogicJson returns for it, and null stays
			// null.
			if (objectType == TransformCalculationLogic.DESCRIPTOR || objectType == TransformWorkflowFormula.DESCRIPTOR) {
				file = file != null ? LogicSerializerIdea.getLogicJson(file) : null;
			}

			return file;
		}
	}
}
