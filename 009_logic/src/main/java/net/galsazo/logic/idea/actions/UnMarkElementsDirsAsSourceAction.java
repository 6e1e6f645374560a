package net.galsazo.logic.idea.actions;

import com.intellij.ide.projectView.actions.MarkRootActionBase;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import net.galsazo.logic.core.AbstractLogicSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Action that passes the elements directories found under the selected logic root directories, not
 * the selected directories themselves, to the base root-modifying logic.
 */
public class UnMarkElementsDirsAsSourceAction extends MarkRootActionBase
{
	@Override
	protected void modifyRoots( @NotNull final AnActionEvent e, @NotNull final Module module, @NotNull final VirtualFile[] logicRootDirs )
	{
		// The selected directories are logic roots; only their "<logic>/elements" grandchildren
		// are handed to the base class.
		modifyLogicRootDirs( module, logicRootDirs );
	}

	/**
	 * Modify elements directory - it's a source root.
	 *
	 * @param elementsDir
	 *        Elements directory
	 * @param module
	 *        Current module
	 */
	public void modifyElementsDir( @NotNull final Module module, @NotNull final VirtualFile elementsDir )
	{
		// Uses super so that this single elements directory goes straight to the base class and is
		// not expanded again by the override above.
		super.modifyRoots( module, new VirtualFile[] { elementsDir } );
	}

	/**
	 * Modify elements directories - they are a source roots.
	 *
	 * @param module
	 *        Current module
	 * @param logicRootDirs
	 *        Logic directories which contain logic directories that contain elements directories
	 */
	public void modifyLogicRootDirs( @NotNull final Module module, @NotNull final VirtualFile[] logicRootDirs )
	{
		final List<VirtualFile> virtualFiles = getElementsDirs( logicRootDirs );

		// An empty list still reaches the base class, as an empty array.
		super.modifyRoots( module, virtualFiles.toArray( new VirtualFile[virtualFiles.size()] ) );
	}

	/**
	 * Returns a list of elements directories
	 *
	 * @param logicRootDirs
	 *        Logic directories we search for logic-type directories
	 * @return List of elements directories
	 */
	public List<VirtualFile> getElementsDirs( @NotNull final VirtualFile[] logicRootDirs )
	{
		final List<VirtualFile> result = new ArrayList<>();

		for(VirtualFile logicRootDir:logicRootDirs)
		{
			// Null entries and plain files in the selection are skipped quietly.
			if( logicRootDir != null && logicRootDir.isDirectory() )
			{
				for(VirtualFile logicDir:logicRootDir.getChildren())
				{
					if( logicDir.isDirectory() )
					{
						// Only an immediate child named exactly "elements" counts; deeper or
						// differently named folders are ignored.
						final VirtualFile elementsDir = logicDir.findChild( "elements" );

						if( elementsDir != null && elementsDir.isDirectory() )
						{
							result.add( elementsDir );
						}
					}

				}
			}
		}
		return result;
	}

	/**
	 * Modify elements root.
	 *
	 * @param elementsDir
	 *        Elements directory
	 * @param module
	 *        Current module
	 */
	public void modifyElementsRoot( @NotNull final Module module, @NotNull final VirtualFile elementsDir )
	{
		modifyRoots( module, new VirtualFile[] { elementsDir } );
	}

	@Override
	protected boolean isEnabled( @NotNull final RootsSelection rootsSelection, @NotNull Module module )
	{
		// Enabled only when every selected directory and every selected source root has a logic
		// folder name; an empty selection gives true.
		return rootsSelection.mySelectedDirectories.stream().allMatch( file -> file != null && AbstractLogicSerializer.isLogicFolder( file.getName() ) )
				&& rootsSelection.mySelectedRoots.stream().allMatch( sourceFolder -> {
					final VirtualFile file = sourceFolder.getFile();

					return file != null && AbstractLogicSerializer.isLogicFolder( file.getName() );
				} );
	}

	// The elements directory stops being a source root of the content entry
	@Override
	protected void modifyRoots( @NotNull VirtualFile vFile, @NotNull ContentEntry entry )
	{
		for( SourceFolder sourceFolder : entry.getSourceFolders() )
		{
			if( vFile.equals( sourceFolder.getFile() ) )
			{
				entry.removeSourceFolder( sourceFolder );
			}
		}
	}
}
