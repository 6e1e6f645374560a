// Stand-in of the IntelliJ Platform API: com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase: progress state, passed on to its delegates.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressIndicator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractProgressIndicatorExBase implements ProgressIndicator {
    private final List<AbstractProgressIndicatorExBase> delegates = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private volatile boolean canceled;
    private volatile String text;
    private volatile String text2;
    private volatile double fraction;
    private volatile boolean indeterminate;

    public AbstractProgressIndicatorExBase() { }

    public void addStateDelegate(AbstractProgressIndicatorExBase delegate) { delegates.add(delegate); }

    /**
     * Starting an indicator that is already running passes without a check, unlike the platform,
     * which reports it as an error.
     */
    @Override
    public void start() {
        running = true;
        canceled = false;
        for (AbstractProgressIndicatorExBase d : delegates) d.start();
    }

    @Override
    public void stop() {
        running = false;
        for (AbstractProgressIndicatorExBase d : delegates) d.stop();
    }

    @Override public boolean isRunning() { return running; }

    @Override
    public void cancel() {
        canceled = true;
        for (AbstractProgressIndicatorExBase d : delegates) d.cancel();
    }

    @Override public boolean isCanceled() { return canceled; }

    @Override
    public void setText(String text) {
        this.text = text;
        for (AbstractProgressIndicatorExBase d : delegates) d.setText(text);
    }

    @Override public String getText() { return text; }

    @Override
    public void setText2(String text) {
        text2 = text;
        for (AbstractProgressIndicatorExBase d : delegates) d.setText2(text);
    }

    @Override public String getText2() { return text2; }
    @Override public double getFraction() { return fraction; }

    @Override
    public void setFraction(double fraction) {
        this.fraction = fraction;
        for (AbstractProgressIndicatorExBase d : delegates) d.setFraction(fraction);
    }

    @Override public boolean isIndeterminate() { return indeterminate; }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        for (AbstractProgressIndicatorExBase d : delegates) d.setIndeterminate(indeterminate);
    }
}
