/*
 * Holds the top-up settings parsed from a server map: whether top-ups are available, whether they
 * are impossible, the byte allowance and its period in days, and the top-up threshold. For
 * talktime top-ups it also holds an exchange rate and currency. fromMap is the only way to build
 * one, and it returns an unavailable instance instead of throwing when required data is missing.
 * The rate and currency are read only when use_talktime is true; otherwise they stay 0 and null.
 */
package com.pelsatro.app.topup;

import com.pelsatro.client.util.MapValues;

import java.util.Map;

public class TopupInfo {
    /**
     * False means the map was null or lacked a required value; in that case every other field
     * keeps its default.
     */
    private boolean available;
    private boolean topupsImpossible;
    private boolean useTalktime;
    private long byteAllowance;
    private int allowancePeriodDays;
    private long topupThresholdBytes;
    private String talktimeTopupCurrencyCode;
    private float dataExchangeRate;
    private float talktimeTopupCurrency;

    private TopupInfo(boolean available) {
        this.available = available;
    }

    private TopupInfo(boolean available, boolean topupsImpossible) {
        this.available = available;
        this.topupsImpossible = topupsImpossible;
    }

    private TopupInfo(boolean available, boolean topupsImpossible, boolean useTalktime,
                      long byteAllowance, int allowancePeriodDays, float dataExchangeRate,
                      float talktimeTopupCurrency, String talktimeTopupCurrencyCode,
                      long topupThresholdBytes) {
        this.available = available;
        this.topupsImpossible = topupsImpossible;
        this.useTalktime = useTalktime;
        this.byteAllowance = byteAllowance;
        this.allowancePeriodDays = allowancePeriodDays;
        this.dataExchangeRate = dataExchangeRate;
        this.talktimeTopupCurrency = talktimeTopupCurrency;
        this.talktimeTopupCurrencyCode = talktimeTopupCurrencyCode;
        this.topupThresholdBytes = topupThresholdBytes;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isTopupsImpossible() {
        return topupsImpossible;
    }

    public boolean isUseTalktime() {
        return useTalktime;
    }

    public long getByteAllowance() {
        return byteAllowance;
    }

    public int getAllowancePeriodDays() {
        return allowancePeriodDays;
    }

    public float getDataExchangeRate() {
        return dataExchangeRate;
    }

    public float getTalktimeTopupCurrency() {
        return talktimeTopupCurrency;
    }

    public String getTalktimeTopupCurrencyCode() {
        return talktimeTopupCurrencyCode;
    }

    public long getTopupThresholdBytes() {
        return topupThresholdBytes;
    }

    public static TopupInfo fromMap(Map topupInfo) {
        if (topupInfo == null) {
            return new TopupInfo(false);
        }

        // Checked first: topups_impossible true returns an available instance with every allowance
        // field left at its default, even if the other keys are missing.
        boolean topupsImpossible = MapValues.getOrDefault(topupInfo, Boolean.class, "topups_impossible", false);
        if (topupsImpossible) {
            return new TopupInfo(true, true);
        }

        // The key must be present; its value decides whether the talktime fields are required.
        if (!topupInfo.containsKey("use_talktime")) {
            return new TopupInfo(false);
        }

        boolean useTalktime = MapValues.get(topupInfo, Boolean.class, "use_talktime");

        Number byteAllowanceNumber = MapValues.get(topupInfo, Number.class, "byte_allowance");
        if (byteAllowanceNumber == null) {
            return new TopupInfo(false);
        }

        long byteAllowance = byteAllowanceNumber.longValue();

        Number allowancePeriodDaysNumber = MapValues.get(topupInfo, Number.class, "allowance_period_days");
        if (allowancePeriodDaysNumber == null) {
            return new TopupInfo(false);
        }

        // intValue truncates, so 30.0 gives 30 days.
        int allowancePeriodDays = allowancePeriodDaysNumber.intValue();

        Number topupThresholsBytesNumber = MapValues.get(topupInfo, Number.class, "topup_threshold_bytes");
        if (topupThresholsBytesNumber == null) {
            return new TopupInfo(false);
        }

        long topupThresholdBytes = topupThresholsBytesNumber.longValue();

        float dataExchangeRate = 0.0f;
        float talktimeTopupCurrency = 0.0f;
        String talktimeTopupCurrencyCode = null;

        // For talktime, the exchange rate and the currency amount must both be present or the
        // result is unavailable; the currency code is optional and may stay null.
        if (useTalktime) {
            Number dataExchangeRateNumber = MapValues.get(topupInfo, Number.class, "data_exchange_rate");
            if (dataExchangeRateNumber == null) {
                return new TopupInfo(false);
            }

            dataExchangeRate = dataExchangeRateNumber.floatValue();

            Number talktimeTopupCurrencyNumber = MapValues.get(topupInfo, Number.class, "talktime_topup_currency");
            if (talktimeTopupCurrencyNumber == null) {
                return new TopupInfo(false);
            }

            talktimeTopupCurrency = talktimeTopupCurrencyNumber.floatValue();

            talktimeTopupCurrencyCode = MapValues.get(topupInfo, String.class, "talktime_topup_currencycode");
        }

        // Example: use_talktime false, byte_allowance 1048576, allowance_period_days 30 and
        // topup_threshold_bytes 0 reach this point with rate 0, currency 0 and code null.
        return new TopupInfo(true, false, useTalktime, byteAllowance, allowancePeriodDays,
                dataExchangeRate, talktimeTopupCurrency, talktimeTopupCurrencyCode, topupThresholdBytes);
    }
}
