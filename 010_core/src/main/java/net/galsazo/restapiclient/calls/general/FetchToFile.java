package net.galsazo.restapiclient.calls.general;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.galsazo.restapiclient.PfxClient;
import net.galsazo.restapiclient.calls.CallWrapper;

/**
 * {@code <manager>.fetch<extension>/<object>?templateName=<template>}: an object (e.g. a quote) rendered through
 * a publishing template into a file.
 */
public class FetchToFile extends CallWrapper {

    public FetchToFile(PfxClient client, String manager, String objectTypedIdOrName, String templateName, String extension) {
        // The extension is lower-cased. For example, manager m and extension PDF give
        // m.fetchpdf/<object>. The object and template are URL-encoded.
        super(client, manager + ".fetch" + extension.toLowerCase() + "/" + URLEncoder.encode(objectTypedIdOrName, StandardCharsets.UTF_8)
                + "?templateName=" + URLEncoder.encode(templateName, StandardCharsets.UTF_8), null);
    }
}
