/*
 * Public holder for recorded invocations plus builder-specific extra information.
 */
package net.galsazo.common.apibuilder;

import java.util.ArrayList;

public abstract class BuilderResult<ADDITIONALINFO> {
    public ArrayList<MethodInvocation> invocations;
    public ADDITIONALINFO additionalInfo;
}
