// native-lib: the app's own image checks, behind the static native methods of
// com.selvalia.taskmobile.module.LoginActivity. The screens load it after OpenCV.
//
//   blur           sharpness score of a photo (variance of the Laplacian); the cameras reject a
//                  photo whose score is below the task's fuzzy threshold.
//   detection      tilt of a photo in degrees (0 to 45), from the straight edges in it; a photo
//                  above the task's oblique threshold counts as tilted.
//   getfeaturedata keeps the strip of the neighbour photo that the next stitched shot must
//                  repeat; true when that strip has something to match.
//   checkimage     looks for that strip in a preview frame and says which way it is off.

#include <jni.h>

#include <algorithm>
#include <cmath>
#include <mutex>
#include <utility>
#include <vector>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace {

// Stitching: both images are compared at this width.
const int WORK_WIDTH = 180;
// Share of the neighbour photo that the next shot repeats, as the stitching thumbnails show it.
const double OVERLAP = 0.3;
// Of that overlap the middle half across the seam is kept, and the middle 60% along it, so the
// strip is still in view when the frame is off a little in any direction.
const double STRIP_MIDDLE = 0.6;
// Lowest match score (TM_CCOEFF_NORMED) that counts as the strip being in view.
const double MIN_SCORE = 0.5;
// Offset, as a share of the working width, still taken as in place.
const double TOLERANCE = 0.05;

std::mutex featureLock;
cv::Mat feature;        // prepared strip of the neighbour photo

cv::Mat *matOf(JNIEnv *env, jobject obj) {
	if (obj == nullptr) {
		return nullptr;
	}
	jfieldID field = env->GetFieldID(env->GetObjectClass(obj), "nativeObj", "J");
	if (field == nullptr) {
		return nullptr;
	}
	return reinterpret_cast<cv::Mat *>(env->GetLongField(obj, field));
}

// Grey copy of a Mat with 1, 3 (BGR, from imread) or 4 (RGBA, from Utils.bitmapToMat) channels.
cv::Mat toGray(const cv::Mat &src) {
	cv::Mat gray;
	if (src.channels() == 4) {
		cv::cvtColor(src, gray, cv::COLOR_RGBA2GRAY);
	} else if (src.channels() == 3) {
		cv::cvtColor(src, gray, cv::COLOR_BGR2GRAY);
	} else {
		gray = src;
	}
	return gray;
}

// Grey, WORK_WIDTH wide, with its spread set to contrast * 128 and its mean to bright * 255, so
// the neighbour photo and the preview frames are matched on the same terms.
cv::Mat prepare(const cv::Mat &src, double contrast, double bright) {
	cv::Mat gray = toGray(src);
	cv::Mat small;
	int height = std::max(1, cvRound(gray.rows * (double) WORK_WIDTH / gray.cols));
	cv::resize(gray, small, cv::Size(WORK_WIDTH, height), 0, 0, cv::INTER_AREA);
	cv::Scalar mean, stddev;
	cv::meanStdDev(small, mean, stddev);
	double alpha = stddev[0] > 0 ? contrast * 128.0 / stddev[0] : 0.0;
	cv::Mat out;
	small.convertTo(out, CV_8U, alpha, bright * 255.0 - alpha * mean[0]);
	return out;
}

}

extern "C" {

// Variance of the Laplacian of the grey image: low for a blurred photo. An empty Mat gives 0.
JNIEXPORT jdouble JNICALL
Java_com_selvalia_taskmobile_module_LoginActivity_blur(JNIEnv *, jclass, jlong mat) {
	try {
		const cv::Mat &img = *reinterpret_cast<cv::Mat *>(mat);
		if (img.empty()) {
			return 0.0;
		}
		cv::Mat lap;
		cv::Laplacian(toGray(img), lap, CV_64F);
		cv::Scalar mean, stddev;
		cv::meanStdDev(lap, mean, stddev);
		return stddev[0] * stddev[0];
	} catch (const cv::Exception &) {
		return 0.0;
	}
}

// Tilt in degrees: each straight edge's angle from the nearer image axis, and of those the
// median weighted by edge length. 0 when the photo has no straight edges.
JNIEXPORT jdouble JNICALL
Java_com_selvalia_taskmobile_module_LoginActivity_detection(JNIEnv *, jclass, jlong mat) {
	try {
		const cv::Mat &img = *reinterpret_cast<cv::Mat *>(mat);
		if (img.empty()) {
			return 0.0;
		}
		cv::Mat gray = toGray(img);
		double scale = 640.0 / std::max(gray.cols, gray.rows);
		if (scale < 1.0) {
			cv::resize(gray, gray, cv::Size(), scale, scale, cv::INTER_AREA);
		}
		cv::Mat edges;
		cv::GaussianBlur(gray, edges, cv::Size(5, 5), 0);
		cv::Canny(edges, edges, 50, 150);
		std::vector<cv::Vec4i> lines;
		cv::HoughLinesP(edges, lines, 1, CV_PI / 180, 50, std::min(gray.cols, gray.rows) / 8.0, 5);
		std::vector<std::pair<double, double> > angles;     // angle from the axis, length
		double total = 0;
		for (size_t i = 0; i < lines.size(); i++) {
			double dx = lines[i][2] - lines[i][0];
			double dy = lines[i][3] - lines[i][1];
			double angle = std::fmod(std::fabs(std::atan2(dy, dx)) * 180.0 / CV_PI, 90.0);
			double length = std::sqrt(dx * dx + dy * dy);
			angles.emplace_back(std::min(angle, 90.0 - angle), length);
			total += length;
		}
		if (angles.empty()) {
			return 0.0;
		}
		std::sort(angles.begin(), angles.end());
		double sum = 0;
		for (size_t i = 0; i < angles.size(); i++) {
			sum += angles[i].second;
			if (sum >= total / 2) {
				return angles[i].first;
			}
		}
		return angles.back().first;
	} catch (const cv::Exception &) {
		return 0.0;
	}
}

// Keeps the strip of the neighbour photo that the next shot repeats. dirID says where the
// neighbour lies: 0 right (its left strip is kept), 1 left (its right strip), 3 top (its bottom
// strip). False when the photo is empty, dirID is none of these, or the strip is flat.
JNIEXPORT jboolean JNICALL
Java_com_selvalia_taskmobile_module_LoginActivity_getfeaturedata(JNIEnv *env, jclass, jobject shotimage,
		jint dirID, jdouble contrastsetparas, jdouble colorsetparas) {
	try {
		cv::Mat *img = matOf(env, shotimage);
		std::lock_guard<std::mutex> guard(featureLock);
		feature.release();
		if (img == nullptr || img->empty()) {
			return JNI_FALSE;
		}
		cv::Mat all = prepare(*img, contrastsetparas, colorsetparas);
		int w = all.cols, h = all.rows;
		int sw = cvRound(w * OVERLAP / 2), sh = cvRound(h * OVERLAP / 2);
		int mw = cvRound(w * STRIP_MIDDLE), mh = cvRound(h * STRIP_MIDDLE);
		cv::Rect strip;
		switch (dirID) {
		case 0:
			strip = cv::Rect(cvRound(w * OVERLAP / 4), (h - mh) / 2, sw, mh);
			break;
		case 1:
			strip = cv::Rect(w - cvRound(w * OVERLAP / 4) - sw, (h - mh) / 2, sw, mh);
			break;
		case 3:
			strip = cv::Rect((w - mw) / 2, h - cvRound(h * OVERLAP / 4) - sh, mw, sh);
			break;
		default:
			return JNI_FALSE;
		}
		cv::Scalar mean, stddev;
		cv::meanStdDev(all(strip), mean, stddev);
		if (stddev[0] < 2.0) {
			return JNI_FALSE;
		}
		feature = all(strip).clone();
		return JNI_TRUE;
	} catch (const cv::Exception &) {
		return JNI_FALSE;
	}
}

// Looks for the kept strip in a preview frame. dirID says where the neighbour lies, and so
// where the strip belongs in the frame: 0 left edge, 1 right edge, 2 top edge. Returns 1 when it
// is in place, 10/20 when it lies left/right of its place plus 100/200 when it lies above/below
// it (the way the camera has to turn, as the screen's arrow shows), 0 when it is not in view, -1
// when there is no strip or no frame. lastq and lastbright prepare the frame as getfeaturedata
// prepared the neighbour photo.
JNIEXPORT jint JNICALL
Java_com_selvalia_taskmobile_module_LoginActivity_checkimage(JNIEnv *env, jclass, jobject shotimage,
		jint dirID, jdouble lastq, jdouble lastbright) {
	try {
		cv::Mat *img = matOf(env, shotimage);
		std::lock_guard<std::mutex> guard(featureLock);
		if (feature.empty() || img == nullptr || img->empty()) {
			return -1;
		}
		cv::Mat frame = prepare(*img, lastq, lastbright);
		if (frame.cols < feature.cols || frame.rows < feature.rows) {
			return 0;
		}
		cv::Point place;
		switch (dirID) {
		case 0:
			place = cv::Point(cvRound(frame.cols * OVERLAP / 4), (frame.rows - feature.rows) / 2);
			break;
		case 1:
			place = cv::Point(frame.cols - cvRound(frame.cols * OVERLAP / 4) - feature.cols,
					(frame.rows - feature.rows) / 2);
			break;
		case 2:
			place = cv::Point((frame.cols - feature.cols) / 2, cvRound(frame.rows * OVERLAP / 4));
			break;
		default:
			return -1;
		}
		cv::Mat score;
		cv::matchTemplate(frame, feature, score, cv::TM_CCOEFF_NORMED);
		double best;
		cv::Point found;
		cv::minMaxLoc(score, nullptr, &best, nullptr, &found);
		if (best < MIN_SCORE) {
			return 0;
		}
		int tolerance = cvRound(frame.cols * TOLERANCE);
		int result = 0;
		if (found.x < place.x - tolerance) {
			result += 10;
		} else if (found.x > place.x + tolerance) {
			result += 20;
		}
		if (found.y < place.y - tolerance) {
			result += 100;
		} else if (found.y > place.y + tolerance) {
			result += 200;
		}
		return result == 0 ? 1 : result;
	} catch (const cv::Exception &) {
		return -1;
	}
}

}
