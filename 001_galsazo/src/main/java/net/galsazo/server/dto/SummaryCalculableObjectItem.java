/*
 * Holds one summary row of a priced item: identity, list, dates, prices, approval state and
 * comments. The numeric ID setters accept the number types a data source may deliver and normalise
 * them to BigInteger, while approval state is normalised to Integer; getTypedId and toString build
 * a readable key from id, type code and list id.
 */
package net.galsazo.server.dto;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SummaryCalculableObjectItem  {

    private Date targetDate;

    private Date expiryDate;

    private String listLabel;

    private Date approvalDate;
    private BigInteger version;

    private BigInteger id;
    private String sku;
    private String key2;
    private String typeCode;
    private BigInteger listId;

    private BigDecimal resultPrice;
    private BigDecimal manualResultPrice;
    private BigDecimal previousPrice;
    private BigDecimal priceChange;
    private BigDecimal priceChangePct;

    private Integer approvalState;

    private String comments;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getSku() {
        return sku;
    }
    public void setSku(String sku) {
        this.sku = sku;
    }
    public String getKey2() {
        return key2;
    }
    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getTypeCode() {
        return typeCode;
    }
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }


    public BigInteger getVersion() {return version; }
    /**
     * Only BigInteger and BigDecimal are accepted; a BigDecimal loses its fraction, so 3.9 becomes
     * 3, and any other Number type such as Long or Integer throws RuntimeException. A null
     * argument fails both checks and throws NullPointerException from getClass.
     */
    public void  setVersion(Number version) {
        if (version instanceof BigInteger) {
            this.version = (BigInteger) version;
        }
        else if (version instanceof BigDecimal) {
            this.version = ((BigDecimal)version).toBigInteger();
        }
        else {
            throw new RuntimeException("Invalid type:" + version.getClass().getName());
        }
    }


    public Date getTargetDate() {return targetDate; }
    public void setTargetDate(Date targetDate) { this.targetDate = targetDate; }

    public Date getExpiryDate() {
        return expiryDate;
    }
    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getListLabel() {return listLabel; }
    public void setListLabel(String listLabel) {this.listLabel = listLabel;}


    /**
     * Joins id and type code with a dot, e.g. id 42 and type "P" give "42.P"; an unset field
     * prints as "null".
     */
    public String getTypedId() { return String.format("%s.%s",id,typeCode); }
    /**
     * Same conversion rules as setVersion: BigDecimal truncated, other Number types rejected, null
     * throws NullPointerException.
     */
    public void  setId(Number id) {
        if (id instanceof BigInteger) {
            this.id = (BigInteger) id;
        }
        else if (id instanceof BigDecimal) {
            this.id = ((BigDecimal)id).toBigInteger();
        }
        else {
            throw new RuntimeException("Invalid type:" + id.getClass().getName());
        }
    }

    public BigInteger getListId() {
        return listId;
    }
    /**
     * Same conversion rules as setVersion; listId supplies the bracketed part of toString.
     */
    public void  setListId(Number listId) {
        if (listId instanceof BigInteger) {
            this.listId = (BigInteger) listId;
        }
        else if (listId instanceof BigDecimal) {
            this.listId = ((BigDecimal)listId).toBigInteger();
        }
        else {
            throw new RuntimeException("Invalid type:" + listId.getClass().getName());
        }
    }

    public BigDecimal getResultPrice() {
        return resultPrice;
    }
    public void setResultPrice(BigDecimal resultPrice) {
        this.resultPrice = resultPrice;
    }

    public BigDecimal getManualResultPrice() {
        return manualResultPrice;
    }

    public void setManualResultPrice(BigDecimal manualResultPrice) {
        this.manualResultPrice = manualResultPrice;
    }


    public BigDecimal getPreviousPrice() {return previousPrice; }
    public void setPreviousPrice(BigDecimal previousPrice) { this.previousPrice = previousPrice; }

    public BigDecimal getPriceChange() { return priceChange; }
    public void setPriceChange(BigDecimal priceChange) { this.priceChange = priceChange; }

    public BigDecimal getPriceChangePct() { return priceChangePct;}
    public void setPriceChangePct(BigDecimal priceChangePct) { this.priceChangePct = priceChangePct; }


    public Integer getApprovalState() {
        return  approvalState;
    }

    /**
     * Unlike the ID setters this never throws: BigDecimal is truncated to int, e.g. 2.7 gives 2,
     * Integer is kept, and every other input, null or Long included, sets the state to null.
     */
    public void setApprovalState(Number approvalState) {
        if (approvalState instanceof BigDecimal) {
            this.approvalState = approvalState.intValue();
        }
        else if (approvalState instanceof Integer) {
            this.approvalState = (Integer)approvalState;
        }
        else {
            this.approvalState = null;
        }
    }
    /**
     * Returns text rather than the stored Date, and null while no approval date is set.
     */
    public String getApprovalDate() {
        if (approvalDate == null) {
            return null;
        }
        // Formats with the default pattern and symbols of the default locale.
        return new SimpleDateFormat().format(approvalDate);
    }

    public void setApprovalDate(Date approvalDate) {
        this.approvalDate = approvalDate;
    }

    /**
     * Yields e.g. "42.P [7]" for id 42, type "P" and list id 7.
     */
    public String toString() {
        return String.format("%s [%s]", getTypedId(), getListId());
    }
}
