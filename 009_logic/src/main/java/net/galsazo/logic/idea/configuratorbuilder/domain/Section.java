/*
 * Section is a tree node holding an ordered list of child nodes and keeping each child's parent
 * link in step as children are added, moved or removed. getNodesDepthFirst flattens the subtree.
 * findNodeByPath walks dotted unique names down through nested sections. findReferences scans the
 * flattened subtree for conditions that reference a path, and replaceReferences then rewrites
 * those references in place.
 */
package net.galsazo.logic.idea.configuratorbuilder.domain;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Stack;

import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.Attribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.AttributeLookup;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.DynamicOptionsAttribute;
import net.galsazo.logic.idea.configuratorbuilder.domain.attribute.PricingStrategy;
import net.galsazo.logic.idea.configuratorbuilder.domain.rule.Condition;

@JsonTypeName("SECTION")
public class Section extends Node {

    /**
     * The list instance is final: setNodes refills it, and getNodes returns this live list.
     */
    @JsonManagedReference
    private final List<Node> nodes = new ArrayList<>();

    @NodeProperty
    private boolean showIfEmpty;

    public Section() {
        showIfEmpty = false;
    }

    @JsonCreator
    public Section(String uniqueName) {
        super(uniqueName);
    }

    /**
     * Pre-order walk with this section first; children are pushed in reverse so they pop in list
     * order. For S holding [A, B] with A holding [C], the result is S, A, C, B.
     */
    @JsonIgnore
    public Collection<Node> getNodesDepthFirst() {
        Stack<Node> stack = new Stack<>();
        List<Node> list = new ArrayList<>();
        stack.push(this); // start with this section itself

        while (!stack.isEmpty()) {
            Node n = stack.pop();
            list.add(n);
            if (n instanceof Section) {
                List<Node> children = ((Section) n).getNodes();
                for (int i = children.size() - 1; i >= 0; i--) {
                    stack.push(children.get(i));
                }
            }
        }
        return list;
    }

    public boolean isShowIfEmpty() {
        return showIfEmpty;
    }

    public void setShowIfEmpty(boolean showIfEmpty) {
        this.showIfEmpty = showIfEmpty;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes.clear();
        for (Node n : nodes) {
            addNode(n);
        }
    }

    /**
     * Checks direct children only, by exact unique name.
     */
    @JsonIgnore
    public boolean containsUniqueName(String uniqueName) {
        return nodes.stream().anyMatch(n -> n.uniqueName.equals(uniqueName));
    }

    /**
     * Resolves a dotted path one segment per nesting level against the direct children of the
     * current section: for "a.b.c", a and b must be sections and c may be any node. Returns empty
     * if a segment is missing and throws IllegalArgumentException if an intermediate segment is
     * not a section.
     */
    @JsonIgnore
    public Optional<Node> findNodeByPath(String path) {

        String[] parts = path.split("\\.");
        Section currentSection = this;

        for (int index = 0; index < parts.length; index++) {
            String element = parts[index];
            Node foundNode = currentSection.nodes.stream().filter(n -> n.uniqueName.equals(element)).findAny().orElse(null);
            if (foundNode == null) {
                return Optional.empty();
            }
            if (index == parts.length - 1) {
                return Optional.of(foundNode);
            } else if (!(foundNode instanceof Section)) {
                throw new IllegalArgumentException("Expected the element '" + element + "' of path '" + path
                        + "' to be a section but found " + foundNode.getClass().getCanonicalName());
            } else {
                currentSection = (Section) foundNode;
            }
        }
        // Reached only when the split yields no segments, as for a path made only of dots.
        return Optional.empty();
    }

    /**
     * -1 makes addNode(node, index) append at the end.
     */
    public <T extends Node> T addNode(T node) {
        return addNode(node, -1);
    }

    /**
     * Detaches a node held by another parent first. A node already here is removed, and when it
     * moves forward the index drops by one, so childIndex counts positions before the move: moving
     * A in [A, B, C] to 2 leaves [B, C], inserts at 1 and gives [B, A, C].
     */
    public <T extends Node> T addNode(T node, int childIndex) {

        int index = childIndex;
        if (node.parent != null) {
            if (node.parent != this) {
                node.removeFromParent();
            } else {
                if (nodes.contains(node)) {
                    int oldIndex = nodes.indexOf(node);
                    nodes.remove(node);
                    index = childIndex > oldIndex ? index - 1 : index;
                }
            }
        }

        if (index == -1)
            index = nodes.size();
        node.setParent(this);
        nodes.add(index, node);
        return node;
    }

    /**
     * Ignores nodes that are not direct children.
     */
    public void remove(Node node) {
        if (nodes.contains(node)) {
            node.removeFromParent();
        }
    }

    public void remove(int index) {
        Node node = nodes.get(index);
        node.removeFromParent();
    }

    public void removeAll() {
        // Iterating a copy keeps the loop independent of changes removeFromParent makes to the
        // live list.
        for (Node node : new ArrayList<>(nodes)) {
            node.removeFromParent();
        }
    }

    /**
     * Returns at once for equal paths, including two nulls; otherwise every matching reference in
     * each condition that findReferences reports is rewritten.
     */
    public void replaceReferences(String pathToReplace, String replaceWith) {

        if (Objects.equals(pathToReplace, replaceWith)) {
            return;
        }
        List<NodeReferenceInfo> references = findReferences(pathToReplace);
        for (NodeReferenceInfo info : references) {
            replaceReferencesInCondition(info.condition, pathToReplace, replaceWith);
        }
    }

    /**
     * Checks each node's display-if, then an Attribute's price lookup filter, then a
     * DynamicOptionsAttribute's lookup filter; since DynamicOptionsAttribute extends Attribute,
     * one node can yield three entries. Paths match only exactly, so "a.b" does not match "a.b.c".
     */
    public List<NodeReferenceInfo> findReferences(String referencePath) {

        List<NodeReferenceInfo> infos = new ArrayList<>();
        for (Node node : getNodesDepthFirst()) {
            if (referenceExistsInCondition(node.getDisplayIf(), referencePath))
                infos.add(new NodeReferenceInfo(node, node.getDisplayIf(), NodeReferenceInfo.PLACEMENT_DISPLAY_IF));
            if (node instanceof Attribute) {
                PricingStrategy pricingStrategy = ((Attribute)node).getPrice();
                if (pricingStrategy != null) {
                    AttributeLookup lookup = pricingStrategy.getLookup();
                    if (lookup != null)
                        if (referenceExistsInCondition(lookup.getFilterBy(), referencePath))
                            infos.add(new NodeReferenceInfo(node, lookup.getFilterBy(), NodeReferenceInfo.PLACEMENT_PRICE_LOOKUP));
                }
            }
            if (node instanceof DynamicOptionsAttribute) {
                AttributeLookup lookup = ((DynamicOptionsAttribute)node).getLookup();
                if (lookup != null)
                    if (referenceExistsInCondition(lookup.getFilterBy(), referencePath))
                        infos.add(new NodeReferenceInfo(node, lookup.getFilterBy(), NodeReferenceInfo.PLACEMENT_DATA_LOOKUP));
            }
        }
        return infos;
    }

    /**
     * Null counts as no match; a logical condition matches if any child does, and a leaf matches
     * if its field or value reference path equals reference.
     */
    private boolean referenceExistsInCondition(Condition condition, String reference) {
        if (condition == null)
            return false;
        if (condition.isLogical()) {
            for (Condition child : condition.getConditions()) {
                if (referenceExistsInCondition(child, reference))
                    return true;
            }
            return false;
        }
        Condition.NodeReference fieldRef = condition.getFieldRef();
        if (fieldRef != null) {
            if (fieldRef.getPath().equals(reference))
                return true;
        }
        Condition.NodeReference valueRef = condition.getValueRef();
        return valueRef != null && valueRef.getPath().equals(reference);
    }

    /**
     * Expects non-null conditions, as findReferences records only those. Matches are replaced with
     * new NodeReference objects keeping the old property, and every matching leaf is rewritten,
     * not just the first.
     */
    private void replaceReferencesInCondition(Condition condition, String pathToReplace, String replaceWith) {
        if (condition.isLogical()) {
            for (Condition child : condition.getConditions()) {
                replaceReferencesInCondition(child, pathToReplace, replaceWith);
            }
        } else {
            Condition.NodeReference fieldRef = condition.getFieldRef();
            if (fieldRef != null) {
                if (fieldRef.getPath().equals(pathToReplace))
                    condition.setFieldRef(new Condition.NodeReference(replaceWith, fieldRef.getProperty()));
            }
            Condition.NodeReference valueRef = condition.getValueRef();
            if (valueRef != null) {
                if (valueRef.getPath().equals(pathToReplace))
                    condition.setValueRef(new Condition.NodeReference(replaceWith, valueRef.getProperty()));
            }
        }
    }

    /**
     * One search hit: the owning node, the root condition where the path was found, and a
     * placement label.
     */
    public static class NodeReferenceInfo {
        private final static String PLACEMENT_DISPLAY_IF = "Display If";
        private final static String PLACEMENT_DATA_LOOKUP = "Data Look-Up";
        private final static String PLACEMENT_PRICE_LOOKUP = "Price Look-Up";

        private final Node node;
        private final Condition condition;
        private final String placement;

        NodeReferenceInfo(Node node, Condition condition, String placement) {
            this.node = node;
            this.condition = condition;
            this.placement = placement;
        }

        public Node getNode() {
            return node;
        }

        public Condition getCondition() {
            return condition;
        }

        public String getPlacement() {
            return placement;
        }
    }
}
