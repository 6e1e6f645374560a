/*
 * Collects IntelliJ actions in insertion order and turns them into an ActionToolbar. Each action
 * is registered with the ActionManager under an id made of its prefixed name, a dash and a random
 * UUID per builder, so builders sharing a prefix do not clash. Actions arrive either ready-made
 * through addAction or built from a lambda by newAction and ActionBuilder.build, which feeds back
 * into addAction; setText and setIcon then adjust the most recently added action. create empties
 * the pending list and ties the builder to a Disposable, so that dispose later unregisters every
 * id it registered.
 */
package net.galsazo.logic.idea.configuratorbuilder.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActionToolbarBuilder implements Disposable {

    /**
     * Pending actions keyed by prefixed name. The LinkedHashMap keeps toolbar order, and adding
     * the same key again replaces that action in its original position.
     */
    private final Map<String, AnAction> actions;
    /**
     * Every id this builder registered, kept so that dispose can unregister them.
     */
    private final List<String> registeredActions;
    private final ActionManager instance;
    private final String actionPrefix;
    private final String uuid;
    /**
     * The target of setText and setIcon; it is null before the first add and again after create.
     */
    private AnAction lastAction;

    private ActionToolbarBuilder(String actionPrefix) {
        actions = new LinkedHashMap<>();
        registeredActions = new ArrayList<>();
        instance = ActionManager.getInstance();
        this.actionPrefix = actionPrefix;
        this.uuid = UUID.randomUUID().toString();
    }

    public static ActionToolbarBuilder getInstance(@Nullable String actionPrefix) {
        // A null prefix becomes an empty one, so names are used exactly as given.
        return new ActionToolbarBuilder(actionPrefix != null ? actionPrefix : "");
    }

    public static void installHorizontally(@NotNull ActionToolbar toolbar, @NotNull JPanel panel, @NotNull Object constraint) {
        toolbar.setOrientation(SwingConstants.HORIZONTAL);
        // Making the panel the target component gives the toolbar's actions their data context
        // from it.
        toolbar.setTargetComponent(panel);
        panel.add(toolbar.getComponent(), constraint);
    }

    public static void installVertically(@NotNull ActionToolbar toolbar, @NotNull JPanel panel, @NotNull Object constraint) {
        toolbar.setOrientation(SwingConstants.VERTICAL);
        toolbar.setTargetComponent(panel);
        panel.add(toolbar.getComponent(), constraint);
    }

    public ActionToolbarBuilder addAction(@NotNull String name, @NotNull AnAction action) {
        return addAction(name, action, null, null);
    }

    /**
     * Text and icon are written into the action's template presentation; a null argument leaves
     * the existing value untouched.
     */
    public ActionToolbarBuilder addAction(@NotNull String name, @NotNull AnAction action, @Nullable String text, @Nullable Icon icon) {
        if(text != null) {
            action.getTemplatePresentation().setText(text);
        }

        if(icon != null) {
            action.getTemplatePresentation().setIcon(icon);
        }

        actions.put(actionPrefix + name, action);

        lastAction = action;
        return this;
    }

    /**
     * The returned ActionBuilder adds nothing to the toolbar until build is called.
     */
    public ActionBuilder newAction(@NotNull String name, @Nullable String text, @Nullable Icon icon, @NotNull Consumer<AnActionEvent> actionPerformed) {
        ActionBuilder actionBuilder = new ActionBuilder(actionPrefix + name, actionPerformed);
        actionBuilder.setText(text);
        actionBuilder.setIcon(icon);

        return actionBuilder;
    }

    public ActionToolbarBuilder setIcon(@Nullable Icon icon) {
        checkLastAction();
        lastAction.getTemplatePresentation().setIcon(icon);
        return this;
    }

    public ActionToolbarBuilder setText(@Nullable String text) {
        checkLastAction();
        lastAction.getTemplatePresentation().setText(text);
        return this;
    }

    public ActionToolbar create(@NotNull String toolbarName, @NotNull Disposable disposable) {
        DefaultActionGroup group = new DefaultActionGroup();

        for(Map.Entry<String, AnAction> e : actions.entrySet()) {
            final String name = e.getKey();
            final AnAction action = getRegisteredAction(name, e.getValue());

            group.addAction(action);
        }

        // Registering with the parent disposable makes dispose run when that parent is disposed.
        Disposer.register(disposable, this);

        // Clearing the pending actions and lastAction lets the same builder assemble another
        // toolbar, while registered ids stay until dispose.
        actions.clear();
        lastAction = null;

        // The true flag asks for a horizontal toolbar; installVertically changes the orientation
        // afterwards.
        return instance.createActionToolbar(toolbarName, group, true);
    }

    public void createAndInstallHorizontallyOn(@NotNull String toolbarName, @NotNull JPanel panel, @Nullable Object constraint, @NotNull Disposable disposable) {
        final ActionToolbar toolbar = create(toolbarName, disposable);
        installHorizontally(toolbar, panel, constraint);
    }

    public void createAndInstallVerticallyOn(@NotNull String toolbarName, @NotNull JPanel panel, @Nullable Object constraint, @NotNull Disposable disposable) {
        final ActionToolbar toolbar = create(toolbarName, disposable);
        installVertically(toolbar, panel, constraint);
    }

    public void dispose() {
        final ActionManager actionManager = ActionManager.getInstance();

        for(String action : registeredActions) {
            actionManager.unregisterAction(action);
        }

        registeredActions.clear();
    }

    private AnAction getRegisteredAction(String name, AnAction action) {
        // An id already registered is re-registered with the action passed in.
        final AnAction registeredAction = instance.getAction(name + "-" + uuid);
        // A fresh id is recorded for dispose. An id that is already present, such as after an
        // earlier create with the same key, is not added to the list a second time.
        if(registeredAction == null) {
            instance.registerAction(name + "-" + uuid, action);
            registeredActions.add(name + "-" + uuid);
            return action;
        }

        instance.unregisterAction(name + "-" + uuid);
        instance.registerAction(name + "-" + uuid, action);
        return action;
    }

    /**
     * Guards setText and setIcon, which need an action to have been added since the last create.
     */
    private void checkLastAction() {
        if(lastAction == null) {
            throw new IllegalStateException("No action was added");
        }
    }

    /**
     * Assembles an anonymous AnAction from a consumer, an optional text, an icon and an enabled
     * condition. build adds it to the outer builder and returns that builder for further chaining.
     */
    public class ActionBuilder {

        private final String name;
        private final Consumer<AnActionEvent> actionConsumer;
        private String text;
        private Icon icon;
        /**
         * A null condition leaves the action's enabled state as the platform sets it.
         */
        private Supplier<Boolean> enabledConditionSupplier;

        private ActionBuilder(String name, Consumer<AnActionEvent> actionConsumer) {
            this.name = name;
            this.actionConsumer = actionConsumer;
        }

        public ActionBuilder setText(@Nullable String text) {
            this.text = text;
            return this;
        }

        public ActionBuilder setIcon(@Nullable Icon icon) {
            this.icon = icon;
            return this;
        }

        public ActionBuilder enabledIf(@Nullable Supplier<Boolean> condition) {
            this.enabledConditionSupplier = condition;
            return this;
        }

        public ActionToolbarBuilder build() {
            final AnAction action = new AnAction() {
                @Override
                public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
                    ActionBuilder.this.actionConsumer.accept(anActionEvent);
                }

                @Override
                public void update(@NotNull AnActionEvent e) {
                    super.update(e);
                    if (ActionBuilder.this.enabledConditionSupplier != null) {
                        // The supplier is asked again on every update call, so the button's
                        // enabled state follows the current state.
                        e.getPresentation().setEnabled(ActionBuilder.this.enabledConditionSupplier.get());
                    }
                }
            };

            if(text != null) {
                action.getTemplatePresentation().setText(text);
            }

            if(icon != null) {
                action.getTemplatePresentation().setIcon(icon);
            }

            // addAction records this action as lastAction, so later setText and setIcon calls on
            // the outer builder apply to it.
            return ActionToolbarBuilder.this.addAction(name, action);
        }
    }
}
