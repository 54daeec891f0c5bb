#!/bin/sh
# Builds libnative-lib.so (native-lib.cpp) for this machine, Arm or x86, into the directory given
# as $1, by default target/native of the project. Needs g++ and Debian's libopencv-dev.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-$HERE/../../../target/native}
JDK=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$OUT"
g++ -shared -fPIC -O2 -Wall -Wno-psabi \
	-I"$JDK/include" -I"$JDK/include/linux" $(pkg-config --cflags opencv4) \
	-o "$OUT/libnative-lib.so" "$HERE/native-lib.cpp" \
	-lopencv_imgproc -lopencv_core
