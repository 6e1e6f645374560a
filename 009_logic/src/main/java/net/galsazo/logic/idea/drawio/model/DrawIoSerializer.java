/*
 * Exports the schema of a module's objects to draw.io diagram files as a cancellable background
 * IDE task. run first calls loadTemplateDom, which makes sure a project copy of the template
 * exists and empties the per-type output folders. It then walks the descriptor map in insertion
 * order; for each object it clones the template, fills one table with a row per attribute, and
 * writes the result to that type's folder. The same cells are copied into a summary document with
 * renumbered ids, and a shared Point offset places the tables left to right and starts new rows.
 * The summary is saved under the project name directly in the export folder.
 */
package net.galsazo.logic.idea.drawio.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.awt.Point;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.galsazo.common.api.FieldFormatType;
import net.galsazo.common.api.pa.FieldType;
import net.galsazo.domain.LookupTable;
import net.galsazo.logic.core.TypeCode;
import net.galsazo.logic.core.model.ObjectHolder;
import net.galsazo.logic.idea.metadata.MetaDataUtils;
import net.galsazo.logic.idea.ui.ConsoleToolWindow;
import net.galsazo.logic.idea.util.DescriptorUtil;
import net.galsazo.logic.idea.util.LogicManagerUtil;
import net.galsazo.logic.idea.util.ObjectCache;
import net.galsazo.pckg.transform.TransformCustomerAttribute;
import net.galsazo.pckg.transform.TransformCustomerExtension;
import net.galsazo.pckg.transform.TransformDataMart;
import net.galsazo.pckg.transform.TransformDataSource;
import net.galsazo.pckg.transform.TransformPricingParameter;
import net.galsazo.pckg.transform.TransformProductAttribute;
import net.galsazo.pckg.transform.TransformProductExtension;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.restapiclient.model.BaseMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DrawIoSerializer extends com.intellij.openapi.progress.Task.Backgroundable {
    /**
     * Gaps, in diagram units, left between neighbouring tables on a row and between layout rows.
     */
    private static final int SPACE_X = 40;
    private static final int SPACE_Y = 40;

    /**
     * Position of the table header cell among mxCell elements in document order. The two cells
     * before it are kept unchanged in every copy, and the template must hold at least one cell
     * after it to serve as the row pattern.
     */
    private static final int TABLE_CELL_INDEX = 2;

    private static final Path RESOURCES_DIR = Paths.get("resources");
    private static final Path TEMPLATE_DIR = Paths.get("template");
    private static final Path DOCUMENTATION_DIR = Paths.get("Documentation");
    private static final String TEMPLATE_FILE_NAME = "template-diagram.drawio";
    private static final String DRAW_IO_DIR = "draw.io";

    /**
     * Shared formatter for the mxFile modified attribute; the trailing Z is quoted literal text,
     * not derived from any time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
    /**
     * Maps each exported type to the short name used both as its output subfolder and as the table
     * name prefix. Only these types are exported, and insertion order fixes both the export order
     * and the layout order.
     */
    private static final LinkedHashMap<TypeDescriptor, String> DRAW_IO_DESCRIPTORS = new LinkedHashMap<>();

    /**
     * Per-module cache that supplies the objects of each type.
     */
    private ObjectCache objectCache;
    /**
     * Root of all output, <module>/Documentation/draw.io; the per-type folders and the template
     * folder live beneath it, and the summary file sits directly in it.
     */
    private Path drawIoExportDir;

    static {
        DRAW_IO_DESCRIPTORS.put(TransformProductAttribute.DESCRIPTOR, TypeCode.PRODUCT.getShortName());
        DRAW_IO_DESCRIPTORS.put(TransformProductExtension.DESCRIPTOR, TypeCode.PRODUCTEXTENSION.getShortName());
        DRAW_IO_DESCRIPTORS.put(TransformCustomerAttribute.DESCRIPTOR, TypeCode.CUSTOMER.getShortName());
        DRAW_IO_DESCRIPTORS.put(TransformCustomerExtension.DESCRIPTOR, TypeCode.CUSTOMEREXTENSION.getShortName());
        DRAW_IO_DESCRIPTORS.put(TransformPricingParameter.DESCRIPTOR, TypeCode.LOOKUPTABLE.getShortName());
        DRAW_IO_DESCRIPTORS.put(TransformDataSource.DESCRIPTOR, TypeCode.DMDATASOURCE.getShortName());
        DRAW_IO_DESCRIPTORS.put(TransformDataMart.DESCRIPTOR, TypeCode.DMDATAMART.getShortName());
    }

    /**
     * The export directory is only resolved here; it is created when loadTemplateDom runs.
     */
    public DrawIoSerializer(@NotNull Module module) {
        super(module.getProject(), "Export schema to Draw.io Diagram", true, PerformInBackgroundOption.DEAF);

        objectCache = ObjectCache.getInstance(module);
        drawIoExportDir = LogicManagerUtil.getModulePath(module).resolve(DOCUMENTATION_DIR).resolve(DRAW_IO_DIR);
    }

    /**
     * The progress fraction is set before each descriptor, so with 7 types the third one shows
     * 2/7. Cancelling or disposing the project stops the loop, but the summary is still saved with
     * the tables placed so far. Any exception is reported to the console tool window. The file
     * system refresh runs in both cases, so the IDE sees any files written before a failure.
     */
    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        try {
            progressIndicator.setIndeterminate(false);

            double count = 0d;
            Point offset = new Point(0, 0);

            Document templateDom = loadTemplateDom(progressIndicator);
            // The summary starts as a full template copy so it keeps the file header and the
            // leading cells, while the template itself stays intact for the per-object clones.
            Document summaryDom = (Document)templateDom.cloneNode(true);
            Element summaryRoot = getRoot(summaryDom);

            if (summaryRoot != null) {
                NodeList mxCells = summaryRoot.getElementsByTagName(TAG_MX_CELL);
                Node node = mxCells.item(TABLE_CELL_INDEX);
                // Drops the header cell and everything after it, so tables appended later follow
                // the leading cells. A template with fewer than three cells makes node null, and
                // the call then throws.
                removeNodeAndNextSiblings(summaryRoot, node);

                int heightPrevious = 0;
                for (TypeDescriptor typeDescriptor : DRAW_IO_DESCRIPTORS.keySet()) {
                    if (progressIndicator.isCanceled() || myProject.isDisposed())
                        break;

                    progressIndicator.setFraction(count / (double)DRAW_IO_DESCRIPTORS.size());

                    // exportDescriptor moves offset.x along the current row and returns the bottom
                    // edge of its tallest table; for example, at offset.y 0 with tables 100 and
                    // 150 high it returns 150.
                    int height = exportDescriptor(progressIndicator, typeDescriptor, templateDom, summaryDom, summaryRoot, offset);

                    // For extension types, the bottom is raised to the previous descriptor's
                    // bottom when it is lower, so the next row starts below both.
                    if (DescriptorUtil.isExtension(typeDescriptor)) {
                        height = Math.max(heightPrevious, height);
                    }
                    // Plain types keep drawing on the current row, while others end it; for
                    // example, a bottom of 150 puts the next row at y 190, starting from x 0.
                    if (!DescriptorUtil.isPlain(typeDescriptor)) { // new line
                        offset.x = 0;
                        offset.y = height + SPACE_Y;
                    }
                    heightPrevious = height;

                    count++;
                }

                // The summary's diagram id becomes its file name in saveDomToFile, and the empty
                // folder argument puts that file directly in the export dir.
                setDocumentHeader(summaryDom, myProject.getName());

                saveDomToFile(progressIndicator, summaryDom, "");
            }
        } catch (Exception e) {
            ConsoleToolWindow.getInstance(myProject).errorNoLog(myTitle, e);
        }

        LocalFileSystem.getInstance().refreshAndFindFileByIoFile(drawIoExportDir.toFile());
    }

    /**
     * The template is copied from the plugin's classpath resource only when the project copy is
     * missing, so an edited project template is kept and used. Every per-type folder is created if
     * needed and emptied, so files of objects that no longer exist do not remain; this must happen
     * before any save.
     */
    private Document loadTemplateDom(@NotNull ProgressIndicator progressIndicator)
        throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // the template is a plain draw.io file, no DTD is needed
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder db = dbf.newDocumentBuilder();

        Path drawIoProjectTemplateDir = drawIoExportDir.resolve(TEMPLATE_DIR);
        Path projectTemplateFile = drawIoProjectTemplateDir.resolve(TEMPLATE_FILE_NAME);

        if (!Files.exists(projectTemplateFile)) {
            Files.createDirectories(drawIoProjectTemplateDir);

            progressIndicator.setText("Copying template file to " + drawIoProjectTemplateDir);

            // A missing resource yields null here, and the copy then throws; run catches and
            // reports that exception.
            InputStream inputStreamPlugin = this.getClass().getClassLoader().getResourceAsStream("resources/" + TEMPLATE_FILE_NAME);
            Files.copy(inputStreamPlugin, projectTemplateFile);
        }

        for (String objectType : DRAW_IO_DESCRIPTORS.values()) {
            Path objectTypeDir = drawIoExportDir.resolve(objectType);
            Files.createDirectories(objectTypeDir);

            FileUtils.cleanDirectory(objectTypeDir.toFile());
        }

        progressIndicator.setText("Parsing template file " + projectTemplateFile);
        return db.parse(projectTemplateFile.toString());
    }

    /**
     * Saves every object of one type to its own file and appends its table to the summary at
     * offset. An object whose document lacks a root, a header cell or a header geometry is still
     * saved but is not placed. offset.x grows by width plus SPACE_X, so widths 200 and 300
     * starting from x 0 leave x at 580; offset.y is not changed here. With no objects the method
     * returns offset.y unchanged.
     */
    private int exportDescriptor(@NotNull ProgressIndicator progressIndicator,
                                 @NotNull TypeDescriptor typeDescriptor,
                                 @NotNull Document templateDom,
                                 @NotNull Document summaryDom,
                                 @NotNull Element summaryRoot,
                                 @NotNull Point offset
    )
        throws Exception
    {
        progressIndicator.setText("Exporting " + typeDescriptor.getName());
        progressIndicator.setText2("");
        int maxY = 0;

        ObjectHolder[] objectHolders = loadObjecHolders(typeDescriptor);
        for (ObjectHolder objectHolder : objectHolders) {
            Document dom = exportObject(typeDescriptor, objectHolder, templateDom);

            String objectType = DRAW_IO_DESCRIPTORS.get(typeDescriptor);
            // Each file is named after its table name, so two objects with the same table name
            // write the same file, and the later one replaces the earlier.
            saveDomToFile(progressIndicator, dom, objectType);

            Element root = getRoot(dom);
            if (root == null) continue;

            Element headerMxCell = (Element)root.getElementsByTagName(TAG_MX_CELL).item(TABLE_CELL_INDEX);
            if (headerMxCell == null) continue;

            Element mxGeometry = (Element)headerMxCell.getElementsByTagName(TAG_MX_GEOMETRY).item(0);
            if (mxGeometry == null) continue;

            appendMxCellsToSummaryDom(summaryDom, summaryRoot, root, offset);

            // adjust offset for the next table
            Integer width = getAttributeInt(mxGeometry, ATTR_WIDTH);
            Integer height = getAttributeInt(mxGeometry, ATTR_HEIGHT);

            offset.x += width + SPACE_X;
            maxY = Math.max(maxY, height);
        }

        return offset.y + maxY;
    }

    /**
     * Returns the first root element, or null when the document has none.
     */
    private static Element getRoot(Document dom) {
        return (Element)dom.getElementsByTagName(TAG_ROOT).item(0);
    }

    private ObjectHolder[] loadObjecHolders(@NotNull TypeDescriptor typeDescriptor) {
        return objectCache.loadObjectsToCache(typeDescriptor);
    }

    /**
     * Gathers the table name, the key field list and the attribute map for one object;
     * setSimpleDocumentCells later casts each map value to BaseMap.
     */
    private Document exportObject(@NotNull TypeDescriptor typeDescriptor, @NotNull ObjectHolder objectHolder, @NotNull Document templateDom) {
        // string values
        String tableName = getTableName(typeDescriptor, objectHolder);

        // field names
        List<String> keys = MetaDataUtils.getKeys(typeDescriptor, objectHolder);

        Map<String, Object> attributesMap = MetaDataUtils.getAttributeMap(typeDescriptor, objectHolder, keys);
        return exportObject(templateDom, typeDescriptor, tableName, attributesMap, keys);
    }

    /**
     * Works on a deep copy so the shared template stays intact for the next object; the diagram id
     * becomes the table name, which later names the saved file.
     */
    private Document exportObject(@NotNull Document templateDom, @NotNull TypeDescriptor typeDescriptor, @NotNull String tableName, @NotNull Map<String, Object> attrMap, @NotNull List<String> keys) {
        // make copy of template DOM
        Document dom = (Document)templateDom.cloneNode(true);

        setDocumentHeader(dom, tableName);
        setSimpleDocumentCells(dom, tableName, attrMap, keys, DescriptorUtil.isPaObject(typeDescriptor));

        return dom;
    }

    /**
     * Stamps the current time into mxFile and sets the diagram id; if either element is absent,
     * that step is skipped.
     */
    private static void setDocumentHeader(@NotNull Document dom, String diagramId) {
        Element mxFile = (Element) dom.getElementsByTagName(TAG_MX_FILE).item(0);
        if (mxFile != null) {
            mxFile.setAttribute("modified", dateFormat.format(new Date()));
        }

        Element diagram = (Element) dom.getElementsByTagName(TAG_DIAGRAM).item(0);
        if (diagram != null) {
            diagram.setAttribute(ATTR_ID, diagramId);
        }
    }

    /**
     * Cells after the header are taken out and used as a row pattern. For each map entry, in the
     * map's iteration order, every pattern node is cloned and appended, its ids are numbered on
     * from the header id, placeholders are filled in, and its y is moved down past the rows
     * already placed. Returns null and leaves the document untouched when there is no header cell.
     */
    private Element setSimpleDocumentCells(@NotNull Document dom,
                                           @NotNull String tableName,
                                           @NotNull Map<String, Object> attrMap,
                                           @NotNull List<String> keys,
                                           boolean isPaObject
    ) {
        int y = 0;
        Integer id;
        // The height of the first pattern geometry found is used for every row; it stays 0 until
        // one is found.
        int rowHeight = 0;

        NodeList mxCells = dom.getElementsByTagName(TAG_MX_CELL);

        Element headerMxCell = (Element) mxCells.item(TABLE_CELL_INDEX);
        if (headerMxCell != null) {
            id = getAttributeInt(headerMxCell, ATTR_ID);
            headerMxCell.setAttribute(ATTR_VALUE, tableName);

            Element headerMxGeometry = (Element)headerMxCell.getElementsByTagName(TAG_MX_GEOMETRY).item(0);
            Element root = (Element)headerMxCell.getParentNode();

            Node firstRowNode = mxCells.item(TABLE_CELL_INDEX + 1);
            List<Node> rowNodes = removeNodeAndNextSiblings(root, firstRowNode);

            IdTranslator translator = new IdTranslator();
            for (Map.Entry<String, Object> entry : attrMap.entrySet()) {
                for (Node node : rowNodes) {
                    Node clonedNode = node.cloneNode(true);
                    if (clonedNode instanceof Element) {
                        Element element = (Element)clonedNode;

                        if (rowHeight == 0) {
                            Element mxGeometry = (Element)element.getElementsByTagName(TAG_MX_GEOMETRY).item(0);
                            if (mxGeometry != null) {
                                rowHeight = getAttributeInt(mxGeometry, ATTR_HEIGHT);
                            }
                        }
                        // Ids count up from the header's numeric id, one per cloned element; for
                        // example, header 2 with two pattern cells gives ids 3 and 4 for the first
                        // row, then 5 and 6.
                        id += 1;

                        String fieldName = entry.getKey();
                        BaseMap attribute = (BaseMap)entry.getValue();

                        String value = element.getAttribute(ATTR_VALUE);
                        // Pattern cells carry placeholder values: fieldName becomes the field
                        // name, followed by " : label" for non-PA objects that have a label, and $
                        // becomes a type symbol. Any other value is copied as is.
                        if ("fieldName".equals(value)) {
                            String label = attribute.getStringValue("label");
                            String fieldNameExt = fieldName;
                            if (!isPaObject && label != null)
                                fieldNameExt += " : " + label;

                            element.setAttribute(ATTR_VALUE, fieldNameExt);
                        } else if ("$".equals(value)) {
                            element.setAttribute(ATTR_VALUE, getDataTypeChar(attribute));
                        }

                        // One translator serves all rows, so each pattern id maps to its newest
                        // clone, and a child's parent points at the row cell cloned just before
                        // it. Parents that were not cloned here keep their original id.
                        translator.translateIdAndParent(element, id.toString());

                        // Fields listed in keys get bold text.
                        int idx = keys.indexOf(fieldName);
                        if (idx >= 0) {
                            styleBold(element);
                        }

                        Element mxGeometry = (Element)element.getElementsByTagName("mxGeometry").item(0);
                        if (mxGeometry != null) {
                            // A missing y attribute stays missing.
                            addAttrOffset(mxGeometry, ATTR_Y, y);
                        }
                    }

                    // Non-element nodes, such as whitespace between cells, are cloned and appended
                    // too, but they take no id.
                    root.appendChild(clonedNode);
                }
                y += rowHeight;
            }

            if (headerMxGeometry != null) {
                // The header grows by all rows but one; for example, 3 rows of 30 add 60. With no
                // attributes both values are 0, so the height is unchanged.
                addAttrOffset(headerMxGeometry, ATTR_HEIGHT, y - rowHeight);
            }

            return root;
        }

        return null;
    }

    /**
     * Ids continue from the summary's last mxCell id plus one, or start at 2 if there is none; for
     * example, last id 7 makes the header 8 and its rows 9, 10 and so on. The walk starts at the
     * header and follows siblings to the end, so all row cells come along. Only the first copied
     * element is shifted by offset; the rest keep their coordinates. Parent references to cells
     * outside the table stay unchanged.
     */
    private void appendMxCellsToSummaryDom(Document summaryDom, Element summaryRoot, Element root, Point offset) {
        Integer i, offsetId;
        IdTranslator idTranslator = new IdTranslator();

        NodeList mxCells = summaryRoot.getElementsByTagName(TAG_MX_CELL);

        int lastIndex = mxCells.getLength() - 1;
        offsetId = lastIndex >= 0
                ? getAttributeInt((Element)mxCells.item(lastIndex), ATTR_ID) + 1
                : 2;  // set up offset
        i = offsetId;

        mxCells = root.getElementsByTagName(TAG_MX_CELL);
        Node node = mxCells.item(TABLE_CELL_INDEX);

        while (node != null) {
            Node clonedNode = node.cloneNode(true);

            if (clonedNode instanceof Element) {
                Element mxCell = (Element)clonedNode;
                idTranslator.translateIdAndParent(mxCell, i.toString());

                if (i == offsetId) {
                    Element mxGeometry = (Element)mxCell.getElementsByTagName(TAG_MX_GEOMETRY).item(0);
                    if (mxGeometry != null) {
                        addAttrOffset(mxGeometry, "x", offset.x);
                        addAttrOffset(mxGeometry, "y", offset.y);
                    }
                }

                i++;
            }

            // adoptNode moves the clone into the summary document; without it, appendChild would
            // reject a node owned by another document.
            summaryRoot.appendChild(summaryDom.adoptNode(clonedNode));
            node = node.getNextSibling();
        }
    }

    /**
     * Writes UTF-8 XML to drawIoExportDir/folder/<diagram id>.drawio and overwrites any existing
     * file. A missing or empty diagram id throws before anything is written.
     */
    private void saveDomToFile(@NotNull ProgressIndicator progressIndicator, @NotNull Document dom, @NotNull String folder) throws TransformerException, IOException {
        String diagramId = null;
        Element diagram = (Element)dom.getElementsByTagName(TAG_DIAGRAM).item(0);
        if (diagram != null)
            diagramId = diagram.getAttribute(ATTR_ID);

        if (StringUtils.isEmpty(diagramId))
            throw new RuntimeException("<diagram id> is not set");

        String fileNameWithSuffix = diagramId + ".drawio";

        progressIndicator.setText2("Writing file: " + fileNameWithSuffix);

        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.METHOD, "xml");
        tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

        try (FileOutputStream outputStream = new FileOutputStream(drawIoExportDir.resolve(folder).resolve(fileNameWithSuffix).toString())) {
            tr.transform(
                    new DOMSource(dom),
                    new StreamResult(outputStream));
        }
    }

    /**
     * Removes node and every sibling after it, text nodes included, and returns them in document
     * order. node must be a child of the given element, and a null node throws
     * NullPointerException.
     */
    private static List<Node> removeNodeAndNextSiblings(@NotNull Element summaryRoot, @NotNull Node node) {
        List<Node> removedNodes = new ArrayList<>();
        do {
            Node next = node.getNextSibling();
            removedNodes.add(
                    summaryRoot.removeChild(node));
            node = next;
        } while (node != null);
        return removedNodes;
    }

    /**
     * Parses the attribute as a whole int; a missing attribute gives an empty string, and that or
     * a decimal such as 12.5 throws NumberFormatException.
     */
    private static Integer getAttributeInt(@NotNull Element element, @NotNull String attrName) {
        String strValue = element.getAttribute(attrName);
        return Integer.parseInt(strValue);
    }

    /**
     * Adds offset to a numeric attribute in place, so y 30 with offset 60 becomes 90; an absent or
     * empty attribute is left unset rather than created.
     */
    private static void addAttrOffset(@NotNull Element element, @NotNull String attrName, int offset) {
        String strValue = element.getAttribute(attrName);
        if (!strValue.isEmpty()) {
            Integer value = Integer.parseInt(strValue) + offset;
            element.setAttribute(attrName, value.toString());
        }
    }

    /**
     * Only the exact text fontStyle=0 is changed; a style without it stays as it is.
     */
    private static void styleBold(@NotNull Element element) {
        String style = element.getAttribute(ATTR_STYLE);
        style = style.replace("fontStyle=0", "fontStyle=1");
        element.setAttribute(ATTR_STYLE, style);
    }

    /**
     * For a pricing parameter with a valueType, that value becomes the name, with the matrix and
     * string enum names swapped for their short names and any other text kept. Every other case
     * uses the descriptor's short name from the map.
     */
    private static String getObjectType(@NotNull TypeDescriptor typeDescriptor, @NotNull ObjectHolder objectHolder) {
        String valueType = objectHolder.getStringValue("valueType");
        return TransformPricingParameter.DESCRIPTOR.equals(typeDescriptor) && valueType != null
                ? valueType
                    .replace(LookupTable.LookupTableType.MATRIX.toString(), TypeCode.MATRIXLOOKUPTABLEVALUE.getShortName())
                    .replace(LookupTable.LookupTableValueType.STRING.toString(), TypeCode.LOOKUPTABLEVALUE.getShortName())
                : DRAW_IO_DESCRIPTORS.get(typeDescriptor);
    }

    private static String getTableName(@NotNull TypeDescriptor typeDescriptor, @NotNull ObjectHolder objectHolder) {
        String objectType = getObjectType(typeDescriptor, objectHolder);

        // Plain types give a single table named by the type alone. Other types add the object's
        // business key (uniqueName, or name for an extension) to the name.
        return objectType + (DescriptorUtil.isPlain(typeDescriptor) ? "" : " " + typeDescriptor.businessKey(objectHolder.toNode()));
    }

    /**
     * A numeric fieldType takes priority, then a type name; with neither, the warning symbol is
     * returned. FieldType.valueOf throws IllegalArgumentException for a name it does not know.
     */
    private static String getDataTypeChar(@NotNull BaseMap attribute) {
        Integer fieldType = attribute.getIntValue("fieldType");
        if (fieldType != null) {
            return getDataTypeCharPB(fieldType, attribute);
        }

        String typeStr = attribute.getStringValue("type");
        if (typeStr != null) {
            FieldType type = FieldType.valueOf(typeStr);
            return getDataTypeCharPA(type);
        }

        return("\u26A0"); // Unknown
    }

    /**
     * For code 1, formatType decides the symbol: an exact percent match first, then any value
     * starting with the money format name, else the decimal mark. Codes outside 1 to 8 give the
     * warning symbol.
     */
    private static String getDataTypeCharPB(@NotNull Integer fieldType, @NotNull BaseMap attribute) {
        switch (fieldType) {
        case 1:
            String formatType = attribute.getStringValue("formatType");
            if (FieldFormatType.PERCENT.toString().equals(formatType))
                return("\uFF05");
            else if (formatType != null && formatType.startsWith(FieldFormatType.MONEY.toString()))
                return("\uD83D\uDCB0");
            else
                return(".");    // Decimal number
        case 2: return("T");                  // LongText
        case 3: return("#");                  // Integer
        case 4: return("\uD83D\uDDD3");      // Calendar (Date)
        case 5: return("\uD83D\uDD52");      // Calendar (Date & Time)
        case 6: return("\uD83C\uDF0E");      // Cross-ref (Global this tenant)
        case 7: return("\uD83D\uDD17");      // Connector (Local object)
        case 8: return("\uD83D\uDD17");      // Connector (Shared object)
        default:
            return("\u26A0"); // Unknown
        }
    }

    /**
     * Any type not listed falls to the warning symbol.
     */
    private static String getDataTypeCharPA(@NotNull FieldType type) {
        switch (type) {
        case TEXT: return("T");                 // Text
        case NUMBER: return(".");               // Number
        case INTEGER: return("#");              // Integer
        case MONEY: return("\uD83D\uDCB0");     // Money
        case QUANTITY: return("Q");             // Quantity
        case DATE: return("\uD83D\uDDD3");      // Date
        case DATETIME: return("\uD83D\uDD52");  // Date & Time
        case BOOLEAN: return("\u2713");         // Check (Boolean)
        case CURRENCY: return("\u00A4");        // Generic currency sign (FieldType: Currency)
        case UOM: return("|");                // Unit of Measure (FieldType: UOM) 
        case LOB: return("\uD83D\uDCE6");       // Package (FieldType: LoB)
            default:
                return("\u26A0"); // Unknown
        }
    }

    /**
     * Renumbers cells while keeping parent links consistent. The map records each old id's latest
     * new id, so a parent must be translated before its children for the links to follow it; an
     * unmapped parent id is kept as is.
     */
    private class IdTranslator {
        Map<String, String> idMap = new HashMap<>();

        public void translateIdAndParent(@NotNull Element element, String newId) {
            translateId(element, newId);
            translateParent(element);
        }

        public void translateId(@NotNull Element element, String newId) {
            String oldId = element.getAttribute(ATTR_ID);
            idMap.put(oldId, newId);
            element.setAttribute(ATTR_ID, newId);
        }

        /**
         * An empty parent attribute is left untouched, so cells without a parent stay that way.
         */
        public void translateParent(@NotNull Element element) {
            String oldParent = element.getAttribute(ATTR_PARENT);
            if (!oldParent.isEmpty()) {
                String newParent = idMap.get(oldParent);
                element.setAttribute(ATTR_PARENT, newParent != null? newParent : oldParent);
            }
        }

    }

    /**
     * Element names in the draw.io XML, matched case-sensitively by getElementsByTagName.
     */
    private static final String TAG_MX_FILE = "mxFile";
    private static final String TAG_DIAGRAM = "diagram";
    private static final String TAG_MX_CELL = "mxCell";
    private static final String TAG_ROOT = "root";
    private static final String TAG_MX_GEOMETRY = "mxGeometry";

    /**
     * Names of the attributes read from and written to those elements.
     */
    private static final String ATTR_ID = "id";
    private static final String ATTR_PARENT = "parent";
    private static final String ATTR_HEIGHT = "height";
    private static final String ATTR_WIDTH = "width";
    private static final String ATTR_STYLE = "style";
    private static final String ATTR_VALUE = "value";
    private static final String ATTR_X = "x";
    private static final String ATTR_Y = "y";
}
