/*
 * Describes folders and parts for a quote: the add methods create the top-level items list on
 * first use and append a new Item, while the create methods build an Item without attaching it.
 * The items and parentId fields carry @JsonIgnore, so Jackson skips them.
 */
package net.galsazo.common.apibuilder.quote;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuoteStructure {

    @JsonIgnore
    public List<Item> items;

    @JsonIgnore
    public String parentId;

    /**
     * A non-static inner class, so each Item needs an enclosing QuoteStructure; editabilityStatus
     * and the nested items list stay 0 and null unless set directly.
     */
    public class Item {
        public String labelOrSku;
        public int editabilityStatus;
        public boolean isFolder;
        public List<Item> items;
        public List<Map<String, Object>> inputs;
    }

    public Item createFolder(String label) {
        Item i = new Item();
        i.labelOrSku = label;
        i.isFolder = true;
        return i;
    }

    public Item addFolder(String label) {
        return addFolder(label, null);
    }

    public Item addFolder(String label, List<Map<String, Object>> inputs) {
        if (items==null) {
            items = new ArrayList<>();
        }
        Item i = createFolder(label);
        i.inputs = inputs;
        items.add(i);
        return i;
    }

    public Item createPart(String sku) {
        Item i = new Item();
        i.labelOrSku = sku;
        i.isFolder = false;
        return i;
    }

    public Item addPart(String sku) {
        return addPart(sku, null);
    }

    public Item addPart(String sku, List<Map<String, Object>> inputs) {
        if (items==null) {
            items = new ArrayList<>();
        }
        Item i = createPart(sku);
        i.inputs = inputs;
        items.add(i);
        return i;
    }
}
