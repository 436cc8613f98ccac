#!/usr/bin/env bash
# Launch the materialized Migration IDE (org.eclipse.ui.ide.workbench + com.ibm.ics.migration)
# on a workspace folder.  Usage: ./run-ide.sh [WORKSPACE_DIR]   (default: ./workspace)
# Needs a prior `./mvnw verify`. Picks the product tree for this CPU (x86_64 | aarch64).
# If DISPLAY is unset, starts its own Xvfb on :99 and stops it (by PID) on exit.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
ws="$(realpath -m "${1:-$here/workspace}")"
case "$(uname -m)" in
  x86_64|amd64)  arch=x86_64 ;;
  aarch64|arm64) arch=aarch64 ;;
  *) echo "unsupported arch $(uname -m)" >&2; exit 1 ;;
esac
ide="$here/com.ibm.ics.migration.ide/target/products/com.ibm.ics.migration.ide/linux/gtk/$arch/migration-ide"
[ -d "$ide" ] || { echo "no product at $ide - run ./mvnw verify first" >&2; exit 1; }
xvfb_pid=""
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:99
  Xvfb "$DISPLAY" -screen 0 1600x1000x24 -nolisten tcp >/dev/null 2>&1 &
  xvfb_pid=$!
  trap '[ -n "$xvfb_pid" ] && kill "$xvfb_pid" 2>/dev/null || true' EXIT
  sleep 1
fi
mkdir -p "$ws"
launcher="$(ls "$ide"/plugins/org.eclipse.equinox.launcher_*.jar | head -1)"
# JAVA_HOME/bin/java if set, else java on PATH (Java 17+)
java="${JAVA_HOME:+$JAVA_HOME/bin/}java"
exec_args=(-Xmx1g -jar "$launcher" -data "$ws" -consoleLog)
if [ -n "$xvfb_pid" ]; then
  "$java" "${exec_args[@]}"      # keep the trap alive to stop our Xvfb afterwards
else
  exec "$java" "${exec_args[@]}"
fi
