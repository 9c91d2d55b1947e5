#!/usr/bin/env bash
# Builds what is missing and starts netX Studio; arguments are handed on (e.g. a .solproject path).
set -eu
cd "$(dirname "$0")"
if [ ! -d product/target/app/plugins ] || [ -n "$(find . \( -name target -o -name .git \) -prune -o -newer product/target/app/configuration/config.ini \( -name '*.java' -o -name '*.xml' -o -name 'MANIFEST.MF' \) -print -quit)" ]; then
  mvn -B -q package -DskipTests
fi
exec bash product/launch.sh "$@"
