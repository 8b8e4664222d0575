#!/usr/bin/env bash
# kotlin-android-extensions 1.9.22 (already relocated back to com.intellij.* by jarjar) calls
# AndroidComponentRegistrar.Companion.reportRemovedError(configuration) first thing in
# registerProjectComponents: an unconditional "plugin is no longer supported" compiler ERROR.
# Replace that call (getstatic #48; aload_2; invokevirtual #52 = b2 0030 2c b6 0034) by 7 NOPs.
# Usage: patch-kotlin-android-extensions.sh <in.jar> <out.jar>
set -euo pipefail
in=$1 out=$2
[ "$out" -nt "$in" ] && [ -f "$out" ] && { echo "patch-kotlin-android-extensions: up to date"; exit 0; }
cls=org/jetbrains/kotlin/android/synthetic/AndroidComponentRegistrar.class
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
cp "$in" "$tmp/plugin.jar"
(cd "$tmp" && { unzip -q plugin.jar "$cls" 2>/dev/null || jar xf plugin.jar "$cls"; })
count=$(perl -0777 -ne 'print scalar(() = /\xb2\x00\x30\x2c\xb6\x00\x34/g)' "$tmp/$cls")
[ "$count" = 1 ] || { echo "expected 1 reportRemovedError call site in $cls, found $count" >&2; exit 1; }
perl -0777 -pi -e 's/\xb2\x00\x30\x2c\xb6\x00\x34/\x00\x00\x00\x00\x00\x00\x00/' "$tmp/$cls"
(cd "$tmp" && jar uf plugin.jar "$cls")
mv "$tmp/plugin.jar" "$out"
echo "patch-kotlin-android-extensions: wrote $out"
