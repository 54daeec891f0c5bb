/*
 * Concatenates several MP4 files into one using mp4parser. It parses every input, collects audio
 * and video tracks in input order, joins each kind end to end with AppendTrack, and writes the
 * result to the given path. The inputs are deleted only after the output has been written, and the
 * method then returns true. Any exception along the way is logged and becomes false.
 */
package com.selvalia.taskmobile.common.util;

import com.coremedia.iso.boxes.Container;
import com.selvalia.taskmobile.common.util.video.FileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoMerger {

	public static  boolean mergeVideos(List<String> videoList,String resultFileName) {
		try {
			List<Movie> inMovies = new ArrayList<Movie>();
			for(String path:videoList){
				inMovies.add(MovieCreator.build(path));
			}
			List<Track> videoTracks=new LinkedList<>();
			List<Track>audioTracks=new LinkedList<>();
			for(Movie movie:inMovies){
				for(Track track: movie.getTracks()){
					// Tracks are sorted by handler type, "soun" for audio and "vide" for video;
					// tracks of any other type are dropped.
					if("soun".equals(track.getHandler())){
						audioTracks.add(track);
					}
					if("vide".equals(track.getHandler())){
						videoTracks.add(track);
					}
				}
			}
			Movie resultMovie=new Movie();
			// Each kind is added only if some input had it, so clips with no audio produce a
			// video-only output.
			if(!audioTracks.isEmpty()){
				resultMovie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
			}
			if(!videoTracks.isEmpty()){
				resultMovie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
			}
			Container out = new DefaultMp4Builder().build(resultMovie);
			FileChannel fc = null;
			AppLog.debug("resultMovie==========");
			// String.format with no arguments returns the name as is when it contains no format
			// specifiers.
			fc = new RandomAccessFile(String.format(resultFileName), "rw").getChannel();
			AppLog.debug("resultMovie==========11");
			try {
				out.writeContainer(fc);
			} finally {
				fc.close();
			}
			// Deletion runs only after writing has succeeded. An exception in any earlier step
			// returns false with the inputs left in place.
			for(int i=0;i<videoList.size();i++){
				FileUtils.deleteFile(new File(videoList.get(i)));
			}
			return true;
		} catch (Exception e) {
			AppLog.debug(e+"==========");
			ThrowableExtension.printStackTrace(e);
			return false;
		}
	}
}
