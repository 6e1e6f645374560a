package net.galsazo.logic.core.model;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import net.galsazo.pckg.transform.TransformCalculationLogic;
import net.galsazo.pckg.transform.TransformWorkflowFormula;
import net.galsazo.pckg.transform.descriptor.TypeDescriptor;
import net.galsazo.pckg.transform.descriptor.TypeDescriptors;

import org.jetbrains.annotations.NotNull;

/**
 * Map-backed object that also tracks the directory it was loaded from.
 */
public class ObjectHolder extends BaseMapNullable {
    protected Path dirPath;

    public ObjectHolder() {
    }

    /**
     * A holder of a copy of the map's entries.
     */
    public ObjectHolder(Map<String, Object> holder) {
        putAll(holder);
    }

    /**
     * The holder itself: it is the map of the object's fields.
     */
    public Map<String, Object> getHolder() {
        return this;
    }

    public ObjectNode getNode() {
        return toNode();
    }

    public <T> List<T> getArrayValue(String property) {
        return getListValue(property);
    }

    /**
     * The type of the object, by the folder it was read from (null when it was not read from the module).
     */
    public TypeDescriptor getTypeDescriptor() {
        String fsId = getDirPathBasedOnFsId();
        return fsId == null ? null : TypeDescriptors.fromPath(Paths.get(fsId));
    }

    public static <T extends ObjectHolder> T  fromObjectNode(ObjectNode objectNode, Class<T> clazz, @NotNull Path modulePath) {
        T objectHolder = fromObject(objectNode, clazz);
        objectHolder.setDirPathBasedOnFsId(modulePath);
        return objectHolder;
    }

    public static ObjectHolder[] convertObjectHolderArray(TypeDescriptor typeDescriptor, List<ObjectNode> nodes, Path modulePath) {
        ObjectHolder[] objects;
        if (typeDescriptor == TransformCalculationLogic.DESCRIPTOR || typeDescriptor == TransformWorkflowFormula.DESCRIPTOR) {
            // The array is typed as AbstractFormula so logic entries stay formulas, while the
            // declared type is ObjectHolder[].
            objects = new AbstractFormula[nodes.size()];
            for (int i = 0; i < nodes.size(); i++) {
                objects[i] = AbstractFormula.createLogic(nodes.get(i), typeDescriptor, modulePath);
            }
        } else {
            objects = new ObjectHolder[nodes.size()];
            for (int i = 0; i < nodes.size(); i++) {
                objects[i] = ObjectHolder.fromObjectNode(nodes.get(i), ObjectHolder.class, modulePath);
            }
        }
        return objects;
    }

    public void setDirPath(Path dirPath) {
        this.dirPath = dirPath;
    }

    public Path getDirPath() {
        return dirPath;
    }

    /**
     * Extracts the dir path from the PROC part of the data coming from studio
     *
     * @return Path to the current module
     */
    public String getDirPathBasedOnFsId() {
        // Throws ClassCastException if __PROC is present but not a map, or if fsId is not a
        // string.
        Map procMap = (Map) get("__PROC");
        if (procMap != null) {
            return (String) procMap.get("fsId");
        }
        return null;
    }


    public void setDirPathBasedOnFsId(Path modulePath){
        String value = getDirPathBasedOnFsId();
        if (value != null && modulePath != null) {
            // Replace the spaces only in the destination part
            int hashIndex = value.indexOf("#");
            if (hashIndex != -1) {
                value = value.substring(0, hashIndex) + value.substring(hashIndex).replaceAll(" ", "%20");
            }
            // The fsId is resolved against the module path; without an fsId, dirPath is left
            // unchanged.
            setDirPath(modulePath.resolve(value));
        }
    }
}
