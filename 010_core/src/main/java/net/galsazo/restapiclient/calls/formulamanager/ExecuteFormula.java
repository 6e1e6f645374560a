package net.galsazo.restapiclient.calls.formulamanager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.calls.CallWrapper;
import net.galsazo.restapiclient.model.BaseRequest;

/**
 * {@code formulamanager.executeformula/<logic>?output=<format>[&templateName=<template>]}: runs a logic and gives
 * its result as JSON ("rawjson") or rendered through a publishing template into a file of that extension.
 */
public class ExecuteFormula extends CallWrapper {

    public ExecuteFormula(PfxClient client, String logicUniqueName, Map<String, Object> params, String outputFormat) {
        this(client, logicUniqueName, params, outputFormat, null);
    }

    public ExecuteFormula(PfxClient client, String logicUniqueName, Map<String, Object> params, String outputFormat,
                          String templateName) {
        // Only the template name is URL-encoded. The logic name and output format go in as given,
        // and null params give a null request.
        super(client, "formulamanager.executeformula/" + logicUniqueName + "?output=" + outputFormat
                        + (templateName == null ? "" : "&templateName=" + URLEncoder.encode(templateName, StandardCharsets.UTF_8)),
                params == null ? null : new BaseRequest(params));
    }
}
