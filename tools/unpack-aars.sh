#!/usr/bin/env bash
# Unpacks every *.aar of <aar-files-dir> (put there by maven-dependency-plugin:copy-dependencies;
# Maven's own unpack goals have no unarchiver for .aar) into <unpack-dir>/<name>/ and unzips its
# classes.jar and libs/*.jar into <classes-dir> (the module's target/classes, i.e. its jar).
# Re-unpacks an AAR only when its file is newer than the last unpack.
# Usage: unpack-aars.sh <aar-files-dir> <unpack-dir> <classes-dir>
set -euo pipefail
from=$1 to=$2 classes=$3
extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}
mkdir -p "$to" "$classes"
n=0
for aar in "$from"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$to/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ] || [ ! -f "$classes/META-INF/aar/$name" ]; then
    rm -rf "$dir"; extract "$aar" "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$classes"; fi
    done
    mkdir -p "$classes/META-INF/aar"; touch "$dir/.unpacked" "$classes/META-INF/aar/$name"
    n=$((n+1))
  fi
done
echo "unpack-aars: $(ls "$from"/*.aar 2>/dev/null | wc -l) AARs in $from, $n unpacked now"
