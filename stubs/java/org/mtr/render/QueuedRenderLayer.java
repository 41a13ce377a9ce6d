// Stand-in for MTR's QueuedRenderLayer (MTR can't be had here).
package org.mtr.render;

public enum QueuedRenderLayer {
	LIGHT, LIGHT_TRANSLUCENT
}
