#!/bin/sh
# One command from a clean Debian 12 machine: the Debian tools that link the resources, then Maven.
# Extra arguments go to Maven (e.g. ./build.sh -Dtest=DashboardActivityTest).
set -e
cd "$(dirname "$0")"
missing=
command -v aapt >/dev/null 2>&1 || missing="$missing aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing="$missing android-framework-res"
command -v unzip >/dev/null 2>&1 || missing="$missing unzip"
if [ -n "$missing" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi
exec mvn -B test "$@"
