#!/usr/bin/env bash
# Starts the assembled program (target/app); arguments are handed on (e.g. a .solproject path,
# or -application com.zalsania.netxstudio.tests.testrunner for the job tests).
set -eu
here=$(cd "$(dirname "$0")" && pwd)
app="$here/target/app"
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:$((90 + RANDOM % 400))
  Xvfb "$DISPLAY" -screen 0 1280x900x24 -nolisten tcp >/dev/null 2>&1 &
  xvfb=$!
  trap 'kill $xvfb 2>/dev/null' EXIT
  sleep 2
fi
# %USERPROFILE% does not exist here: the saved preferences live under the user's home
configuration="$app/configuration"
case " $* " in *" com.zalsania.netxstudio.tests.testrunner "*) configuration="$app/configuration-tests" ;; esac
prefs="${NETXSTUDIO_PREFERENCES_HOME:-$HOME/.netxstudio/preferences}"
# the program's version, for the version.dll stand-in (stubs/native/version.c)
app_bundle=$(ls -d "$app"/plugins/com.zalsania.netic.application_*.jar 2>/dev/null | head -1)
app_bundle="${app_bundle%.jar}"
export NETXSTUDIO_VERSION="${app_bundle##*_}"
java -Dorg.eclipse.swt.internal.SessionManagerDBus.disable=true \
     -Dpreferences.home="$prefs" \
     -Djna.library.path="$here/../stubs/native/target/jna" \
     ${NETXSTUDIO_JAVA_OPTS:-} \
     -jar "$app"/plugins/org.eclipse.equinox.launcher_*.jar \
     -configuration "$configuration" -consoleLog "$@"
