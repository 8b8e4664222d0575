#!/usr/bin/env bash
# Runs Debian's aapt (apt-get install aapt android-framework-res) over the app's res/ and the
# res/ of every unpacked AAR (app first: the first -S wins, the others are overlays):
#  - R.java for the app package, and via --extra-packages for every AAR package that the AAR
#    classes reference (<pkg>/R$...), into <app-build>/generated-sources/r
#  - <app-build>/robolectric/resources.ap_ : compiled resources + binary manifest
#  - <app-build>/test-classes/com/android/tools/test_config.properties, which Robolectric reads
# Usage: aapt-resources.sh <app-src-main> <app-builddir> <app-package> <aars-dir> <aar-classes-dir> [<more-R-packages>]
#   <app-src-main> holds AndroidManifest.xml and res/
#   <more-R-packages>: colon-separated packages of the app's own code that import their own R too
set -euo pipefail
main=$1 build=$2 pkg=$3 aars=$4 aar_classes=$5 more=${6:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aapt_bin=${AAPT:-aapt}
command -v "$aapt_bin" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

gen=$build/generated-sources/r out=$build/robolectric cfg=$build/test-classes/com/android/tools
mkdir -p "$gen" "$out" "$cfg"

# packages whose R the library classes use
referenced=$(grep -rhoa --include='*.class' -E '[A-Za-z0-9_/]+/R\$' "$aar_classes" 2>/dev/null \
  | sed 's|/R\$$||; s|/|.|g' | sort -u || true)
res_args=(-S "$main/res")
asset_args=()
if [ -d "$main/assets" ]; then asset_args=(-A "$main/assets"); fi
extra=()
if [ -n "$more" ]; then IFS=: read -r -a extra <<<"$more"; fi
for d in "$aars"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  if [ -n "$p" ] && [ "$p" != "$pkg" ] && grep -qxF "$p" <<<"$referenced"; then extra+=("$p"); fi
done
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

rm -rf "${gen:?}"/*
"$aapt_bin" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$gen" -F "$out/resources.ap_" ${extra_csv:+--extra-packages "$extra_csv"} "${asset_args[@]}"

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
echo "aapt-resources: $(( ${#res_args[@]} / 2 )) res dirs; R.java for $pkg + ${extra_csv//:/ }"
