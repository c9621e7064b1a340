/*
 * Declares one callback that receives a ProjectInfoEvent carrying project information.
 */
package io.unico.sdk.capture;

public interface ProjectInfoListener {
    void onProjectInfo(ProjectInfoEvent event);
}
