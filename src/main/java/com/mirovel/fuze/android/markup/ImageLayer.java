package com.mirovel.fuze.android.markup;

import java.io.Serializable;

/**
 * One format of a media item, as a media formats response lists it: id, audio and video codec,
 * file extension, resolution as "<width>x<height>" and size.
 */
public final class ImageLayer implements Serializable {

	private String id;
	private String audioCodec;
	private String videoCodec;
	private String extension;
	private String resolution;
	private long size;
	private int width;
	private int height;

	public ImageLayer(String id, String audioCodec, String videoCodec, String extension,
			String resolution, long size) {
		this.id = id;
		this.audioCodec = audioCodec;
		this.videoCodec = videoCodec;
		this.extension = extension;
		this.resolution = resolution;
		this.size = size;
		if (resolution != null) {
			String spec = resolution.trim();
			// Needs at least one character before 'x': "640x480" gives 640 by 480, while "x480"
			// or an upper-case 'X' leaves both at 0.
			int i = spec.indexOf('x');
			if (i > 0) {
				try {
					width = Integer.parseInt(spec.substring(0, i));
					height = Integer.parseInt(spec.substring(i + 1));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final String getId() {
		return id;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
