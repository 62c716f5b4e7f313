/*
 * Contract for an activity whose displayed content can be redrawn on request.
 */
package com.galneren.dinocreator;

public interface RapaintableActivity {
    void repaint();
}
