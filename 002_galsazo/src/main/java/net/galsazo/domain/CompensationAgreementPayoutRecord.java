/*
 * Declares setters for the start, end, payout and last update timestamps and the condition type
 * unique name of a compensation agreement payout record.
 */
package net.galsazo.domain;

import java.time.LocalDateTime;

/**
 * Functionality common for all Compensation Agreement Payout Records.
 */
public interface CompensationAgreementPayoutRecord {


	void setStartDate(LocalDateTime startDate);

	void setEndDate(LocalDateTime endDate);

	void setPayoutDate(LocalDateTime payoutDate);

	void setLastUpdateDate(LocalDateTime date);

	void setConditionTypeUniqueName(String conditionTypeUniqueName);
}
