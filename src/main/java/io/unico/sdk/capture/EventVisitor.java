/*
 * Declares one handler per capture event type. Implementers receive a separate call for each kind,
 * and visit is overloaded for two of them.
 */
package io.unico.sdk.capture;

public interface EventVisitor {

    void visit(PendingResultEvent event);

    void visit(OptionsMenuEvent event);

    void onLatitudeChanged(LatitudeEvent event);

    void onLatitudeFailed(LatitudeEvent event);

    void onTitleChanged(TitleEvent event);

    void onMotionEvent(MotionEventInfo event);

    void onProjectInfo(ProjectInfoEvent event);

    void onFeatureDrawable(FeatureDrawableEvent event);
}
