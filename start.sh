#!/bin/sh
# Starts the app under Robolectric (its host here) as a user opens it, and prints its first screen.
# ./start.sh              the manifest's launcher activity
# ./start.sh MainActivity another activity of sr.ryap.qrpayments
set -e
cd "$(dirname "$0")"
exec ./build.sh -q -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dapp.activity="${1:-}"
