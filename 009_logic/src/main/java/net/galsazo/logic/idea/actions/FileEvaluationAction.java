package net.galsazo.logic.idea.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for actions that run work in the background per file, disabled while that file is
 * being evaluated.
 */
public abstract class FileEvaluationAction extends AnAction {

	/** targeted file has a user property with this key while it is being evaluated */
	public static final Key<Boolean> KEY_IS_EVALUATING = Key.create( "Is evaluating" );


	/**
	 * Execute the given runnable on a separated thread.
	 * The running button is disabled for the time of the thread execution.
	 *
	 * @param runnable    runnable to execute in background
	 * @param cancellable action to call when the user clicks on the Cancel button
	 */
	protected void evaluate( final AnActionEvent e, Runnable runnable, final Runnable cancellable ) {
		evaluate(e, runnable, cancellable, e.getPresentation().getDescription());
	}


	protected void evaluate( @NotNull final AnActionEvent e, @NotNull Runnable runnable, @NotNull final Runnable cancellable,
	                         final @Nullable String title ) {
		final VirtualFile file = getFile( e );
		if (file == null) {
			return;
		}

		// The user-data flag is set first, so update() keeps the action disabled until the finally
		// block clears it, even if the work fails.
		file.putUserData( KEY_IS_EVALUATING, true );
		e.getPresentation().setEnabled( false );

		new Task.Backgroundable( e.getProject(), title, true) {
			@Override
			public void run( @NotNull ProgressIndicator progressIndicator )  {
				try {
					// Cancel is forwarded only when the indicator is a
					// BackgroundableProcessIndicator; otherwise cancellation stops just the
					// indicator.
					if (cancellable != null) {
						// delegate the progressIndication cancellation operation to our cancellable
						if ( progressIndicator instanceof com.intellij.openapi.progress.impl.BackgroundableProcessIndicator ) {
							((BackgroundableProcessIndicator) progressIndicator).addStateDelegate( new AbstractProgressIndicatorExBase() {
								@Override
								public void cancel() {
									super.cancel();
									cancellable.run();
								}
							} );
						}
					}
					runnable.run();

				} finally {
					file.putUserData( KEY_IS_EVALUATING, null );
					e.getPresentation().setEnabled( true );
				}
			}
		}.queue();
	}


	@Override
	public void update( AnActionEvent e ) {
		VirtualFile file = getFile( e );
		// A missing file counts as running, so with no file the action is disabled.
		Boolean isRunning = file == null || Boolean.TRUE.equals(file.getUserData( KEY_IS_EVALUATING ));
		// The enabled state is written only when it actually changes.
		if (e.getPresentation().isEnabled() == isRunning) {
			e.getPresentation().setEnabled(!isRunning);
		}
	}


	protected static VirtualFile getFile( AnActionEvent e ) {
		return e.getData( CommonDataKeys.VIRTUAL_FILE );
	}

}
