// Stand-in of the IntelliJ Platform API: com.intellij.icons.AllIcons, with only the members the plug-in uses.
package com.intellij.icons;

import com.intellij.openapi.util.IconLoader;
import javax.swing.Icon;

public class AllIcons {
    protected AllIcons() { }
    public static class Actions {
        public static final Icon Execute = com.intellij.openapi.util.IconLoader.getIcon("/actions/Execute.svg");
        public static final Icon Copy = com.intellij.openapi.util.IconLoader.getIcon("/actions/Copy.svg");
        public static final Icon Find = com.intellij.openapi.util.IconLoader.getIcon("/actions/Find.svg");
        public static final Icon Refresh = com.intellij.openapi.util.IconLoader.getIcon("/actions/Refresh.svg");
        public static final Icon NewFolder = com.intellij.openapi.util.IconLoader.getIcon("/actions/NewFolder.svg");
        public static final Icon Collapseall = com.intellij.openapi.util.IconLoader.getIcon("/actions/Collapseall.svg");
        public static final Icon Edit = com.intellij.openapi.util.IconLoader.getIcon("/actions/Edit.svg");
        public static final Icon MenuPaste = com.intellij.openapi.util.IconLoader.getIcon("/actions/MenuPaste.svg");
        public static final Icon Menu_saveall = com.intellij.openapi.util.IconLoader.getIcon("/actions/Menu_saveall.svg");
        protected Actions() { }
    }
    public static class CodeStyle {
        public static final Icon AddNewSectionRule = com.intellij.openapi.util.IconLoader.getIcon("/codestyle/AddNewSectionRule.svg");
        protected CodeStyle() { }
    }
    public static class Debugger {
        public static final Icon AddToWatch = com.intellij.openapi.util.IconLoader.getIcon("/debugger/AddToWatch.svg");
        public static final Icon Db_primitive = com.intellij.openapi.util.IconLoader.getIcon("/debugger/Db_primitive.svg");
        public static final Icon Db_array = com.intellij.openapi.util.IconLoader.getIcon("/debugger/Db_array.svg");
        public static final Icon Value = com.intellij.openapi.util.IconLoader.getIcon("/debugger/Value.svg");
        protected Debugger() { }
    }
    public static class FileTypes {
        public static final Icon Text = com.intellij.openapi.util.IconLoader.getIcon("/filetypes/Text.svg");
        protected FileTypes() { }
    }
    public static class General {
        public static final Icon Add = com.intellij.openapi.util.IconLoader.getIcon("/general/Add.svg");
        public static final Icon Remove = com.intellij.openapi.util.IconLoader.getIcon("/general/Remove.svg");
        public static final Icon Error = com.intellij.openapi.util.IconLoader.getIcon("/general/Error.svg");
        public static final Icon Ellipsis = com.intellij.openapi.util.IconLoader.getIcon("/general/Ellipsis.svg");
        public static final Icon ErrorDialog = com.intellij.openapi.util.IconLoader.getIcon("/general/ErrorDialog.svg");
        protected General() { }
    }
    public static class Gutter {
        public static final Icon Colors = com.intellij.openapi.util.IconLoader.getIcon("/gutter/Colors.svg");
        protected Gutter() { }
    }
    public static class Ide {
        public static final Icon FatalError = com.intellij.openapi.util.IconLoader.getIcon("/ide/FatalError.svg");
        public static final Icon LookupRelevance = com.intellij.openapi.util.IconLoader.getIcon("/ide/LookupRelevance.svg");
        protected Ide() { }
    }
    public static class Nodes {
        public static final Icon DataTables = com.intellij.openapi.util.IconLoader.getIcon("/nodes/DataTables.svg");
        public static final Icon Field = com.intellij.openapi.util.IconLoader.getIcon("/nodes/Field.svg");
        public static final Icon Class = com.intellij.openapi.util.IconLoader.getIcon("/nodes/Class.svg");
        public static final Icon Enum = com.intellij.openapi.util.IconLoader.getIcon("/nodes/Enum.svg");
        public static final Icon ExceptionClass = com.intellij.openapi.util.IconLoader.getIcon("/nodes/ExceptionClass.svg");
        public static final Icon Folder = com.intellij.openapi.util.IconLoader.getIcon("/nodes/Folder.svg");
        public static final Icon JunitTestMark = com.intellij.openapi.util.IconLoader.getIcon("/nodes/JunitTestMark.svg");
        protected Nodes() { }
    }
    public static class RunConfigurations {
        public static final Icon TestError = com.intellij.openapi.util.IconLoader.getIcon("/runconfigurations/TestError.svg");
        public static final Icon TestFailed = com.intellij.openapi.util.IconLoader.getIcon("/runconfigurations/TestFailed.svg");
        public static final Icon TestPassed = com.intellij.openapi.util.IconLoader.getIcon("/runconfigurations/TestPassed.svg");
        protected RunConfigurations() { }
    }
    public static class Vcs {
        public static final Icon Equal = com.intellij.openapi.util.IconLoader.getIcon("/vcs/Equal.svg");
        protected Vcs() { }
    }
}
